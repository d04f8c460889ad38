/*
 * When the expand rotation of the section icon is cancelled, this snaps the icon back to 0
 * degrees, so the expand still ends unturned.
 */
package app.games.list

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.ui.binding.LinearTextIconBinding

class ExpandCancelListener(
    val holder: SectionAdapter.SectionViewHolder
) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        (holder.binding as LinearTextIconBinding).iconImage.rotation = 0f
    }
}
