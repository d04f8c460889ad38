/*
 * Shows the loading view of AppleSignInActivity as soon as the animation it listens to starts.
 * End, cancel and repeat events change nothing, so the loading view stays as it is after them.
 */
package app.multipath.ui

import android.animation.Animator
import com.jalvevio.activity.AppleSignInActivity

/**
 * Starts the loading view of AppleSignInActivity when the animation starts.
 */
internal class SignInAnimatorListener(private val activity: AppleSignInActivity) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
        activity.binding.loadingView.showLoading()
    }

    override fun onAnimationEnd(animator: Animator) {
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }
}
