/*
 * Snaps the holder's arrow icon to -180 degrees, the expand target, when the expand rotation is
 * cancelled, so the icon is not left part way through its turn.
 */
package app.games.list

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.games.list.AreaAdapter.CollectionViewHolder

class ExpandAnimatorListener(private val holder: CollectionViewHolder) :
    AnimatorListenerAdapter() {

    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        val binding = holder.binding
        binding.icon.setRotation(-180f)
    }
}
