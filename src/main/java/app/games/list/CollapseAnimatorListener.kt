/*
 * Snaps the holder's arrow icon back to rotation 0, the collapse target, when the collapse
 * rotation is cancelled, so the icon is not left part way through its turn.
 */
package app.games.list

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.games.list.AreaAdapter.CollectionViewHolder

class CollapseAnimatorListener(private val holder: CollectionViewHolder) :
    AnimatorListenerAdapter() {

    override fun onAnimationCancel(animation: Animator) {
        val binding = holder.binding
        super.onAnimationCancel(animation)
        binding.icon.setRotation(0f)
    }
}
