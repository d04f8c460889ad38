/*
 * Handles the more-tools click by opening the feedback screen, logging a breadcrumb event, and
 * then reporting the click to the Sensors Data auto-track helper.
 */
package app.subscription2

import android.view.View
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import com.jalvevio.activity.FeedbackActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class MoreToolsClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        FeedbackActivity.FeedbackLauncher.launch(view.context, from = 35)
        EventLogger.trackEvent(Breadcrumb("more_tools_click_app", emptyArray(), true, false))
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
