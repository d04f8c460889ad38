// Stand-in for Play Core's in-app review API (com.google.android.play.core.review), which the
// registry does not serve. With no Play Store behind it, no review flow is ever granted.
package com.google.android.play.core.review

import android.app.Activity
import com.google.android.gms.tasks.Task

interface ReviewManager {
    fun requestReviewFlow(): Task<ReviewInfo>

    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void>
}
