/*
 * Keeps the status bar and navigation bar placeholder views sized to the system bar insets and
 * moves the decor view's bottom padding with the keyboard. Its state lives in Ref holders passed
 * in by the caller: the last IME inset, the running padding animator, and the duration and
 * interpolator. InsetsAnimationCallback writes those last two in onPrepare when it is given the
 * same holders. Padding animates toward a nonzero IME inset and is set at once otherwise.
 */
package app.ui2

import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.view.animation.Interpolator
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.jalvevio.activity.base.SafeShellActivity
import kotlin.jvm.internal.Ref

/**
 * OnApplyWindowInsetsListener that handles window insets for the activity.
 * Sizes the status bar and navigation bar views to the system bar insets,
 * and animates the decor view's bottom padding when the IME inset changes.
 */
class WindowInsetsHandler(
    private val activity: SafeShellActivity,
    private val previousBottomInset: Ref.IntRef,
    private val navBarAnimator: Ref.ObjectRef<ValueAnimator?>,
    private val animDurationMs: Ref.LongRef,
    private val animInterpolator: Ref.ObjectRef<Interpolator?>
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarRect = Rect()
        // This is the bottom IME inset, which is 0 when no keyboard is shown.
        val bottomInset = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom

        // Android 11 and later read the system bars type, while older versions use the system
        // window insets.
        if (Build.VERSION.SDK_INT >= 30) {
            val sysBars = insets.getInsets(WindowInsets.Type.systemBars())
            systemBarRect.left = sysBars.left
            systemBarRect.top = sysBars.top
            systemBarRect.right = sysBars.right
            systemBarRect.bottom = sysBars.bottom
        } else {
            systemBarRect.left = insets.getSystemWindowInsetLeft()
            systemBarRect.top = insets.getSystemWindowInsetTop()
            systemBarRect.right = insets.getSystemWindowInsetRight()
            systemBarRect.bottom = insets.getSystemWindowInsetBottom()
        }

        // Update status bar view height
        val statusBar = activity.binding.statusBar
        // Only visible placeholders are resized, so a hidden bar keeps its previous height.
        if (statusBar.getVisibility() == View.VISIBLE) {
            val statusBarLayoutParams = activity.binding.statusBar.getLayoutParams()
            statusBarLayoutParams.height = systemBarRect.top
            activity.binding.statusBar.setLayoutParams(statusBarLayoutParams)
        }

        // Update navigation bar view height
        val navigationBar = activity.binding.navigationBar
        if (navigationBar.getVisibility() == View.VISIBLE) {
            val navigationBarLayoutParams = activity.binding.navigationBar.getLayoutParams()
            navigationBarLayoutParams.height = systemBarRect.bottom
            activity.binding.navigationBar.setLayoutParams(navigationBarLayoutParams)
        }

        // Padding work runs only when the IME inset has changed since the previous call.
        if (previousBottomInset.element != bottomInset) {
            // Cancelling fires NavBarAnimatorListener.onAnimationCancel, which snaps the padding
            // to the old target, so the new animation starts from there. For example, an opening
            // animation toward 800 that is cancelled by a change to 900 then animates from 800 to
            // 900.
            navBarAnimator.element?.cancel()

            if (bottomInset > 0) {
                val animator = ValueAnimator.ofInt(
                    activity.getWindow().getDecorView().getPaddingBottom(),
                    bottomInset
                )

                // ValueAnimator.AnimatorUpdateListener that sets padding on decorView
                animator.addUpdateListener(ActivityTracker(activity))

                // Animator.AnimatorListener for hiding the navigation bar view on start and restoring padding on cancel
                animator.addListener(NavBarAnimatorListener(activity, bottomInset))

                // Until InsetsAnimationCallback records a duration, this uses whatever value the
                // holder was created with.
                animator.setDuration(animDurationMs.element)

                val interpolator = animInterpolator.element
                if (interpolator != null) {
                    animator.setInterpolator(interpolator)
                }

                animator.start()
                navBarAnimator.element = animator
            } else {
                // With the keyboard closed, the navigation bar view returns only if the activity
                // wants it shown, and the padding drops to the inset, normally 0, without
                // animation.
                if (activity.navBarVisible) {
                    activity.binding.navigationBar.setVisibility(View.VISIBLE)
                }
                activity.getWindow().getDecorView().setPadding(0, 0, 0, bottomInset)
            }
        }

        // The inset is recorded on every call so that the next comparison uses the latest value.
        previousBottomInset.element = bottomInset
        return insets
    }
}
