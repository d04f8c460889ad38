package app.ui2

import android.view.animation.Interpolator
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.jvm.internal.Ref

/**
 * WindowInsetsAnimationCompat.Callback that captures the duration and interpolator
 * of IME insets animations. Used by the insets listener to sync the app's bottom
 * padding animation timing with the system IME animation.
 */
class InsetsAnimationCallback(
    private val animDurationMs: Ref.LongRef,
    private val animInterpolator: Ref.ObjectRef<Interpolator?>
) : WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE) {

    /**
     * Reads timing only from IME animations, so system bar animations never change the values the
     * padding animator uses.
     */
    override fun onPrepare(animation: WindowInsetsAnimationCompat) {
        if ((animation.getTypeMask() and WindowInsetsCompat.Type.ime()) != 0) {
            val duration = animation.getDurationMillis()
            // A negative duration is ignored, so the last captured value stays in effect.
            if (duration >= 0) {
                animDurationMs.element = duration
            }
            // May store null; the padding animator then keeps its default interpolator.
            animInterpolator.element = animation.getInterpolator()
        }
    }

    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: MutableList<WindowInsetsAnimationCompat>
    ): WindowInsetsCompat {
        // Insets pass through unchanged; this callback does no per-frame work.
        return insets
    }
}
