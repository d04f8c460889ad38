package app.subscription2

import android.view.View
import app.ui.click.ClickListener
import com.jalvevio.activity.FeedbackActivity

/**
 * Opens a new feedback topic from the clicked view's context.
 */
class FeedbackClickListener : ClickListener() {
    override fun onClick(v: View) {
        FeedbackActivity.launchNewTopic(v.context, null)
    }
}
