/*
 * Starts a new feedback topic labelled "Account" from the account center screen whenever the view
 * is clicked.
 */
package com.jalvevio.activity

import android.view.View
import listener.ClickListener

class AccountFeedbackClickListener(val activity: AccountCenterActivity) : ClickListener() {
    override fun onViewClick(view: View) {
        FeedbackActivity.FeedbackLauncher.launchNewTopic(
            activity,
            "Account"
        )
    }
}
