/*
 * An animator listener that dispatches on kind. Kind 0 casts the stored continuation and calls its
 * a(). Kind 1 fades the stored view out while setting its height from the animator's current
 * value.
 */
package app.view

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.WindowDecorActionBar

class AnimatorUpdateHandler : ValueAnimator.AnimatorUpdateListener{
    val target: Any
    val kind: Int
    constructor(b: FetchFilesContinuation, view: View) {
        this.kind = 0
        this.target = b
    }

    constructor(b: View) {
        this.kind = 1
        this.target = b
    }

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {

        when (kind) {
            0 -> {
                ((target as FetchFilesContinuation) as WindowDecorActionBar.c).a()
            }
            else -> {
                // Alpha falls from 1 to 0 over the animation; a fraction of 0.25 gives alpha 0.75.
                val alpha = 1.0f - (1.0f * valueAnimator.animatedFraction)
                val view = target as View
                view.alpha = alpha
                val layoutParams = view.layoutParams
                    ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
                // The animator must produce Int values, such as pixel heights from
                // ValueAnimator.ofInt.
                layoutParams.height = valueAnimator.animatedValue as Int
                view.layoutParams = layoutParams
            }
        }

    }
}
