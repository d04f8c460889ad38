package app.ui2

import android.animation.Animator
import android.view.View
import com.jalvevio.activity.base.SafeShellActivity

/**
 * Animator.AnimatorListener for the bottom padding animation.
 * Hides the navigation bar view on animation start,
 * and restores the bottom padding directly on cancel.
 */
class NavBarAnimatorListener(
    private val activity: SafeShellActivity,
    private val targetPadding: Int
) : Animator.AnimatorListener {

    /**
     * The navigation bar view is hidden while padding moves, so the two do not stack.
     */
    override fun onAnimationStart(animation: Animator) {
        activity.binding.navigationBar.setVisibility(View.GONE)
    }

    override fun onAnimationEnd(animation: Animator) {}

    /**
     * A superseded animation still leaves the decor padding at its own target value.
     */
    override fun onAnimationCancel(animation: Animator) {
        activity.getWindow().getDecorView().setPadding(0, 0, 0, targetPadding)
    }

    override fun onAnimationRepeat(animation: Animator) {}
}
