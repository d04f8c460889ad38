/*
 * Opens the debug screen on a click, starting the activity through the launcher with the clicked
 * view's context.
 */
package app.subscription2

import android.content.Intent
import android.view.View
import app.ui.text.ActivityLauncher
import com.jalvevio.activity.DebugActivity

class OpenDebugClickHandler : Function1<View, Unit> {

    override fun invoke(view: View) {
        val context = view.context
        ActivityLauncher.startActivitySafely(
            context,
            Intent(context, DebugActivity::class.java)
        )
    }
}
