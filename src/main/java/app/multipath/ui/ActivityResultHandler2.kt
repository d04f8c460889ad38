/*
 * Receives activity results for two screens, and the int type chosen at construction says which
 * one. Type 0 treats the activity as AddWebsiteActivity and the result as a nullable
 * SelectLocationActivity.Result. Any other type treats it as SelectLocationActivity and the result
 * as ActivityResult. If the activity or result does not match its type, the casts throw
 * ClassCastException.
 */
package app.multipath.ui

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.jalvevio.activity.AddWebsiteActivity
import com.jalvevio.activity.SelectLocationActivity
import com.jalvevio.activity.base.SafeShellActivity
import subscription.UserSession

class ActivityResultHandler2<T>(
    val activity: SafeShellActivity, val type: Int
) : ActivityResultCallback<T> {
    override fun onActivityResult(result: T) {
        // 0: a location picked for AddWebsiteActivity; otherwise a result returned to SelectLocationActivity
        when (type) {

            // A null result, or one with no line, leaves selectedLine as it was, but
            // updateLocationView still runs so the view is redrawn either way.
            0       -> {
                (activity as AddWebsiteActivity).also { a ->
                    (result as SelectLocationActivity.Result?)?.run {
                        line?.let { a.selectedLine = it }
                    }
                    a.updateLocationView()
                }
            }
            else    -> {
                (activity as SelectLocationActivity).also { a ->
                    val result = (result as ActivityResult)
                    // A pending selection goes through only if all four checks pass: the result is
                    // RESULT_OK, the user is VIP, pendingLine is set and tunnelingInfo exists. If
                    // any one fails, the pending values are left as they are.
                    if (result.resultCode == Activity.RESULT_OK) {
                        if (UserSession.getInstance().isVip()) {
                            val pendingLine = a.pendingLine
                            if (pendingLine != null) {
                                val tunnelingInfo = a.tunnelingInfo
                                if (tunnelingInfo != null) {
                                    // proxyLine is set before selectLine, so selectLine sees
                                    // tunnelingInfo already holding the new line. It receives the
                                    // pending flag and source that were saved when the selection
                                    // was deferred.
                                    tunnelingInfo.proxyLine = pendingLine
                                    a.selectLine(
                                        pendingLine, a.pendingSelectFlag, a.pendingSource
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
