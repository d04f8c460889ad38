/*
 * Handles a click by opening the feedback screen on a new topic labelled "Account", launched from
 * the account center screen.
 */
package com.jalvevio.activity

import android.view.View
import listener.ClickListener

class AccountSupportClickListener(val activity: AccountCenterActivity) : ClickListener() {
    override fun onViewClick(view: View) {
        FeedbackActivity.FeedbackLauncher.launchNewTopic(
            activity,
            "Account"
        )
    }
}
