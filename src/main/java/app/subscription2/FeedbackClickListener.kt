/*
 * Starts a new feedback topic from the clicked view's context, passing null as the second
 * argument.
 */
package app.subscription2

import android.view.View
import listener.ClickListener
import com.jalvevio.activity.FeedbackActivity

class FeedbackClickListener : ClickListener() {
    override fun onViewClick(v: View) {
        FeedbackActivity.FeedbackLauncher.launchNewTopic(v.context, null)
    }
}
