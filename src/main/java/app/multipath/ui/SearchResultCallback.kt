/*
 * Receives the result returned from the app search screen. The type tells which screen registered
 * the callback. Type 0 passes the returned tunneling entry to an IO coroutine. Any other type adds
 * or removes the returned bypass entry in a SelectAppActivity. Either path then shows an "already
 * updated" info dialog, but only when the result carries the matching entry; a null result does
 * nothing.
 */
package app.multipath.ui

import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import app.network2.AppContext
import app.ui.callbacks.InfoDialogRequest
import app.ui.text.CoroutineLauncher
import com.jalvevio.R
import com.jalvevio.activity.MultipathTunnelingActivity
import com.jalvevio.activity.SearchAppActivity
import com.jalvevio.activity.SelectAppActivity
import com.jalvevio.activity.base.SafeShellActivity
import kotlinx.coroutines.GlobalScope

class SearchResultCallback(private val activity: SafeShellActivity, private val type: Int) : ActivityResultCallback<SearchAppActivity.Result?> {
    override fun onActivityResult(result: SearchAppActivity.Result?) {
        when (type) {
            0 -> {
                val proxyTunnelingInfo2 = result?.proxyTunnelingInfo
                if (proxyTunnelingInfo2 != null) {
                    // Runs in GlobalScope, so the work can continue after the activity finishes.
                    // The dialog below is launched right away rather than after this work
                    // completes.
                    CoroutineLauncher.launchIo(GlobalScope) { MultipathTunnelingActivity.SearchAppCoroutine(proxyTunnelingInfo2).run() }
                    CoroutineLauncher.launchMain(
                        GlobalScope,
                        InfoDialogRequest(AppContext.context(), activity.getString(R.string.alreadyupdated), true, false, null)
                    )
                }
            }

            else -> {
                val bypassInfo2 = result?.bypassInfo
                if (bypassInfo2 != null) {
                    // The non-zero type needs the activity to be a SelectAppActivity; any other
                    // class throws here.
                    val selectAppActivity = activity as SelectAppActivity
                    // A selected entry goes through addApp. A deselected entry is written into
                    // bypassInfoMap under its key, which replaces any entry with the same key, and
                    // is then removed by DeleteAppSuspend on the activity's lifecycleScope.
                    if (bypassInfo2.isSelected) {
                        selectAppActivity.addApp(bypassInfo2)
                    } else {
                        bypassInfo2.isSelected = false
                        selectAppActivity.bypassInfoMap.value.put(bypassInfo2.key, bypassInfo2)
                        CoroutineLauncher.launchDefault(selectAppActivity.lifecycleScope) { DeleteAppSuspend(bypassInfo2)() }
                    }
                    CoroutineLauncher.launchMain(
                        GlobalScope,
                        InfoDialogRequest(AppContext.context(), selectAppActivity.getString(R.string.alreadyupdated), true, false, null)
                    )
                }
            }
        }
    }
}
