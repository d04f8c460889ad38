// Stand-in for Play Core's in-app review API (com.google.android.play.core.review), which the
// registry does not serve. requestReviewFlow always fails, as it does without the Play Store.
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object ReviewManagerFactory {
    @JvmStatic
    fun create(context: Context): ReviewManager = object : ReviewManager {
        override fun requestReviewFlow(): Task<ReviewInfo> =
            Tasks.forException(IllegalStateException("Play Store review service is not available"))

        // This stub fails here too, whereas Play completes a launched review flow without error.
        override fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> =
            Tasks.forException(IllegalStateException("Play Store review service is not available"))
    }
}
