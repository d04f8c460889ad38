/*
 * On each animation frame, copies the ring view's scale onto the glow view and its vertical
 * translation onto both the glow and shadow views, so they follow the ring.
 */
package app.ui.callbacks

import android.animation.ValueAnimator
import com.jalvevio.widget.BoostLottieView

class ScaleSyncListener(val lottieView: BoostLottieView) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        with(lottieView) {
            binding.apply {
                glowView.scaleX = ringView.scaleX
                glowView.scaleY = ringView.scaleY
                shadowView.translationY = ringView.translationY
                glowView.translationY = ringView.translationY
            }
        }
    }
}
