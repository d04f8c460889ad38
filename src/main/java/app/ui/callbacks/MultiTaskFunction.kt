/*
 * Dispatches a zero-argument callback on an integer action code, casting the held target to the
 * screen type each handler needs. Action 2 restarts the feedback progress animation, action 4
 * builds a skip-step confirmation dialog for the boost screen, and any other code launches order
 * verification. A target of another type makes the cast throw ClassCastException.
 */
package app.ui.callbacks

import android.animation.ObjectAnimator
import app.subscription2.BoostFragment
import app.subscription2.SubscriptionFragment
import app.subscription2.VerifyOrderCoroutine
import app.ui.text.CoroutineLauncher
import com.jalvevio.R
import com.jalvevio.activity.FeedbackActivity
import com.jalvevio.dialog.ConfirmDialogFragment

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

    // Cancel a running progress animation and animate the progress view to full progress.
    private fun onCreate() {
        with(target as FeedbackActivity) {
            // Cancelling a running animator first keeps two animators from driving progressView at
            // the same time.
            if (progressAnimator != null && progressAnimator!!.isRunning) {
                progressAnimator!!.cancel()
            }
            binding.apply {
                progressView.alpha = 1f
                ObjectAnimator.ofFloat(progressView, "progress", 1f).apply {
                    // A 20 ms duration makes progressView reach full progress almost at once.
                    duration = 20L
                    addListener(FeedbackActivity.FadeOutListener(this@with))
                    start()
                }
            }
        }
    }

    // Create the confirmation dialog shown before skipping this step.
    private fun showExitBoostDialog(): ConfirmDialogFragment {
        return (target as BoostFragment).run {
            ConfirmDialogFragment.create(title = getString(R.string.title), content = getString(R.string.skip_this_step_warning), positive = getString(R.string.cancel), negation = null)
        }
    }

    // Start order verification when the fragment's lifecycle scope is available.
    private fun verifyOrder() {
        val fragment = target as SubscriptionFragment
        val scope = CoroutineLauncher.lifecycleOf(fragment)
        // A null scope means nothing is launched, so verification is skipped silently.
        if (scope != null) {
            CoroutineLauncher.launch(scope) { VerifyOrderCoroutine(fragment).run() }
        }
    }
}
