/*
 * Hides every state of the loading view as soon as an animation starts. WebViewActivity attaches
 * it to each page's progress animator, and the other three callbacks do nothing.
 */
package com.jalvevio.web

import android.animation.Animator

class LoadingViewAnimatorListener(
    private val activity: WebViewActivity,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        activity.binding.loadingView.hideAll()
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
