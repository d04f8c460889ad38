/*
 * An animator listener that reacts only when an animation starts, by showing the feedback screen's
 * loading view; end, cancel and repeat do nothing.
 */
package app.multipath.ui

import android.animation.Animator
import com.jalvevio.activity.FeedbackActivity

class FeedbackAnimationListener(
    private val activity: FeedbackActivity,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        activity.binding.loadingView.showLoading()
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
