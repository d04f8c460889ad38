package app.ui.callbacks

import android.animation.ObjectAnimator
import app.dialog.BaseDialog
import app.subscription2.BoostFragment
import app.subscription2.SubscriptionDiscountFragment
import app.subscription2.SubscriptionFragment
import app.subscription2.VerifyOrderCoroutine
import app.ui.text.CoroutineLauncher
import app.boost.core2.DeviceUtils
import com.jalvevio.R
import com.jalvevio.activity.AppleSignInActivity
import com.jalvevio.activity.FeedbackActivity
import com.jalvevio.activity.SignInActivity
import com.jalvevio.dialog.ConfirmDialogFragment
import com.jalvevio.widget.BoostLottieView

/**
 * No-argument counterpart of MultiActionFunction. action selects the branch and target must have
 * the type that branch casts to. Codes 6 and above all verify the order.
 */
class MultiTaskFunction(
    val action: Int,
    val target: Any
) : () -> Any? {

    override fun invoke(): Any? {
        return when (action) {
            2 -> {
                this.onCreate()
            }
            4 -> {
                this.showExitBoostDialog()
            }
            else -> {
                this.verifyOrder()
            }
        }
    }

    // Shrink the ring, show the dim view, move the view down and select the toggle; returns null when no callback is set.
    private fun afterBind(): Unit? {
        (target as BoostLottieView).apply {
            binding.run {
                ringView.animate().scaleX(0.55f).scaleY(0.55f).setUpdateListener(scaleListener).start()
                dimView.animate().alpha(1f).start()
                // The translation animation is started implicitly by the view's animator. 64 dp is
                // converted to pixels for the current density.
                this@apply.animate().translationY(DeviceUtils.toPx(context, 64f))
                toggleView.isSelected = true
            }
            return onShown?.invoke()
        }
    }

    // Create the dialog for the Apple sign-in screen.
    private fun showAppleExitDialog(): BaseDialog {
        return BaseDialog(target as AppleSignInActivity)
    }

    // Cancel a running progress animation and animate the progress view to full progress.
    private fun onCreate() {
        with(target as FeedbackActivity) {
            // Cancels a running animator first so two animations do not both drive progressView.
            if (progressAnimator != null && progressAnimator!!.isRunning) {
                progressAnimator!!.cancel()
            }
            binding.apply {
                progressView.alpha = 1f
                ObjectAnimator.ofFloat(progressView, "progress", 1f).apply {
                    // A 20 ms jump to full progress. FadeOutListener then takes over once the
                    // animation ends.
                    duration = 20L
                    addListener(FeedbackActivity.FadeOutListener(this@with))
                    start()
                }
            }
        }
    }

    // Create the confirmation dialog shown before exiting the sign-in screen.
    private fun showExitConfirm(): ConfirmDialogFragment {
        return (target as SignInActivity).run {
            // 112 and 120 are the request codes that identify these dialogs. The skip dialog
            // passes null as its last text.
            ConfirmDialogFragment.create(112, getString(R.string.title), getString(R.string.are_you_sure_to_exit), getString(R.string.stay), getString(R.string.exit_capital))
        }
    }

    // Create the confirmation dialog shown before skipping this step.
    private fun showExitBoostDialog(): ConfirmDialogFragment {
        return (target as BoostFragment).run {
            ConfirmDialogFragment.create(120, getString(R.string.title), getString(R.string.skip_this_step_warning), getString(R.string.cancel), null)
        }
    }

    // Create the dialog for the discount screen.
    private fun showTransferDialog(): BaseDialog {
        return (target as SubscriptionDiscountFragment).run {
            BaseDialog(requireContext())
        }
    }

    // Start order verification when the fragment's lifecycle scope is available.
    private fun verifyOrder() {
        val fragment = target as SubscriptionFragment
        val scope = CoroutineLauncher.lifecycleOf(fragment)
        // Nothing is launched when no lifecycle scope is available, so verification is silently
        // skipped.
        if (scope != null) {
            CoroutineLauncher.launch(scope, VerifyOrderCoroutine(fragment, null))
        }
    }
}
