/*
 * Keeps the multipath tunneling screen's proxied apps in step with package installs and removals.
 * On install, the listener acts only while VpnManager reports a connection for 2. A matching
 * proxied entry whose uid changed takes the new uid, is saved as a SelectedAppInfo on GlobalScope
 * and triggers a reload of config 2 with true. On removal, a proxied package among the removed
 * ones triggers one reload with false. Both paths scan activity.proxyTunnelingInfoList while
 * holding its monitor.
 */
package app.multipath.ui

import kotlinx.coroutines.GlobalScope
import android.content.pm.PackageInfo
import androidx.lifecycle.lifecycleScope
import app.subscription.AppConfig
import app.ui.text.CoroutineLauncher
import app.vpn.VpnManager
import com.jalvevio.activity.MultipathTunnelingActivity
import com.jalvevio.model.SelectedAppInfo
import com.jalvevio.utils.AppManager

class AppInstallListener(
    private val activity: MultipathTunnelingActivity,
) : AppManager.AppInstallCallback {

    override fun onInstalled(
        packageInfo: PackageInfo,
    ) {
        // A uid change seen while not connected for 2 is never stored here.
        if (!VpnManager.isConnectedFor(
                2,
            )
        ) {
            return
        }
        synchronized(activity.proxyTunnelingInfoList) {
            val targetApp =
                activity.proxyTunnelingInfoList.find {
                    // Only entries with a proxy line count, so unproxied apps cause no save or
                    // reload.
                    it.proxyLine != null &&
                        it.appInfo?.packageName == packageInfo.packageName
                }
            // A reinstalled app may get a new uid; store it and reload the rules
            if (targetApp != null &&
                targetApp.appInfo?.uid !=
                packageInfo.applicationInfo?.uid
            ) {
                targetApp.appInfo?.uid =
                    packageInfo.applicationInfo?.uid ?: 0
                // The coroutine reads targetApp's fields later, after the lock has been released.
                CoroutineLauncher.launchGlobal(
                    GlobalScope,
                ) {
                    val isPackage =
                        targetApp.proxyLine
                    val appAddTime =
                        targetApp.addedTime
                    val appLimit =
                        targetApp.limitedFreePriority
                    val appInfo =
                        targetApp.appInfo
                    val packageId =
                        targetApp.multipathTunnelingId
                    val appLabel =
                        targetApp.multipathTunnelingName
                    val appFreeType =
                        targetApp.limitedFree
                    val appPosition =
                        targetApp.displayIndex
                    val appIndex =
                        targetApp.key
                    val logInfo =
                        targetApp.tunnelingType
                    val isEnabled =
                        targetApp.sort
                    // Arguments are positional, so their order must match SelectedAppInfo's
                    // parameters; for example, key goes first and tunnelingType second.
                    val selectedAppInfo =
                        SelectedAppInfo(
                            appIndex,
                            logInfo,
                            appInfo,
                            isPackage,
                            isEnabled,
                            appAddTime,
                            packageId,
                            appLabel,
                            targetApp.vpnRules,
                            targetApp.cdnRules,
                            targetApp.icon,
                            appFreeType,
                            appLimit,
                            appPosition,
                            targetApp.isWebsiteApp,
                            targetApp.websiteUrl,
                        )
                    AppConfig.saveSelectedApp(
                        selectedAppInfo,
                    )
                    // This runs after the save in the same coroutine, so the entry is written
                    // first.
                    VpnManager.reloadConfig(
                        2,
                        true,
                    )
                }
            }
        }
    }

    override fun onRemoved(
        packageNames: List<String>,
    ) {
        // Runs in the activity's lifecycle scope, so the work is cancelled when the activity is
        // destroyed.
        CoroutineLauncher.launchInScope(
            activity.lifecycleScope,
        ) {
            packageNames.forEach { packageName ->
                val isProxied = synchronized(activity.proxyTunnelingInfoList) {
                    activity.proxyTunnelingInfoList.any {
                        it.proxyLine != null &&
                            it.appInfo?.packageName ==
                            packageName
                    }
                }
                if (isProxied) {
                    VpnManager.reloadConfig(
                        2,
                        false,
                    )
                    // Stops at the first proxied package, so several removals cause a single
                    // reload.
                    return@launchInScope
                }
            }
        }
    }
}
