/*
 * Sets the progress view's progress back to zero when the animation it listens to ends, whether
 * that animation finished or was cancelled.
 */
package com.jalvevio.web

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class ProgressResetListener(
    private val activity: WebViewActivity,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        activity.binding.progressView.progress = 0f
    }
}
