/*
 * Delivers an activity result to one of two targets, chosen by kind. When kind is 0, the result is
 * read as a nullable Boolean and handed once to TranslucentActivity's static vpnStateListener,
 * which is then cleared, and the activity finishes. For any other kind, a non-null result that
 * carries tunnelingInfo is copied field by field into a SelectedAppInfo. That copy is saved
 * through AppConfig from a task posted on the SearchTargetAppFragment's root view.
 */
package activityresult

import app.subscription2.SearchTargetAppFragment
import androidx.activity.result.ActivityResultCallback
import com.quameza.romsdk.internal.activity.TranslucentActivity
import com.jalvevio.activity.SelectLocationActivity
import app.subscription.AppConfig
import app.ui.text.CoroutineLauncher
import com.jalvevio.model.SelectedAppInfo
import kotlinx.coroutines.GlobalScope

class ActivityResultHandler(
    @JvmField val kind: Int,
    @JvmField val target: Any
) : ActivityResultCallback<SelectLocationActivity.Result?> {
    override fun onActivityResult(value: SelectLocationActivity.Result?) {
        when (kind) {
            0 -> {
                // Result is declared as SelectLocationActivity.Result, so it is cast through Any?;
                // a value that is neither null nor a Boolean throws ClassCastException here.
                val granted = (value as Any?) as Boolean?
                val listener = TranslucentActivity.vpnStateListener
                val activity = target as TranslucentActivity
                if (listener != null) {
                    listener.invoke(granted, false, false)
                    // Clearing the static listener after one call means a later result cannot
                    // reach the same listener again.
                    TranslucentActivity.vpnStateListener = null
                }
                // The activity finishes whether or not a listener was waiting, so this page never
                // stays open after the result.
                activity.finish()
            }
            else -> {
                val result = value
                if (result != null) {
                    val tunnelingInfo = result.tunnelingInfo
                    if (tunnelingInfo != null) {
                        // For every kind other than 0, target must be a SearchTargetAppFragment,
                        // or this cast throws.
                        val fragment = target as SearchTargetAppFragment
                        val root = fragment.binding.root
                        // SelectLocationActivity leaves the save to this page (its mode 27), so
                        // the app is stored here with the line it now carries.
                        val task = Runnable {
                            // GlobalScope is not tied to the fragment's lifecycle, so the save
                            // still runs if the page closes right after posting.
                            CoroutineLauncher.launchIo(GlobalScope) {
                                AppConfig.saveSelectedApp(
                                    SelectedAppInfo(
                                        tunnelingInfo.key,
                                        tunnelingInfo.tunnelingType,
                                        tunnelingInfo.appInfo,
                                        tunnelingInfo.proxyLine,
                                        tunnelingInfo.sort,
                                        tunnelingInfo.addedTime,
                                        tunnelingInfo.multipathTunnelingId,
                                        tunnelingInfo.multipathTunnelingName,
                                        tunnelingInfo.vpnRules,
                                        tunnelingInfo.cdnRules,
                                        tunnelingInfo.icon,
                                        tunnelingInfo.limitedFree,
                                        tunnelingInfo.limitedFreePriority,
                                        tunnelingInfo.displayIndex,
                                        tunnelingInfo.isWebsiteApp,
                                        tunnelingInfo.websiteUrl
                                    )
                                )
                            }
                        }
                        // Posting to the root view runs the task on the UI thread after the view's
                        // pending messages; only the save itself is moved off it by launchIo.
                        root.post(task)
                    }
                }
            }
        }
    }
}
