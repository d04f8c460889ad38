/*
 * Requests permissions by storing the result callback on the activity and then launching its
 * result launcher.
 */
package app.multipath.ui

import com.jalvevio.activity.FeedbackActivity

class PermissionRequester(
    val activity: FeedbackActivity,
) {
    fun requestPermissions(permissions: Array<String>, resultCallback: (Boolean) -> Unit) {
        activity.pendingAction = resultCallback
        activity.resultLauncher.launch(permissions, null)
    }
}
