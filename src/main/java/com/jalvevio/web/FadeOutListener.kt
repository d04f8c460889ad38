/*
 * Fades the progress view out when an animation ends, then resets the bar's progress to zero
 * through ProgressResetListener once that fade finishes.
 */
package com.jalvevio.web

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class FadeOutListener(private val activity: WebViewActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        activity.binding.progressView.animate()
            .alpha(0f)
            .setListener(ProgressResetListener(activity))
            .start()
    }
}
