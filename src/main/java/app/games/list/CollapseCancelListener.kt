/*
 * When the collapse rotation of the section icon is cancelled, this snaps the icon to -180
 * degrees, so the collapse still ends fully turned.
 */
package app.games.list

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.ui.binding.LinearTextIconBinding

class CollapseCancelListener(
    val holder: SectionAdapter.SectionViewHolder
) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        (holder.binding as LinearTextIconBinding).iconImage.rotation = -180f
    }
}
