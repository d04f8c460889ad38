/*
 * Keeps the VPN bypass setup in line with the selected apps of SelectAppActivity when packages are
 * installed or removed. An install changes anything only while VpnManager.isConnectedFor(1) holds.
 * A removal skips that check and reloads the config once if any removed package was selected.
 */
package app.multipath.ui

import android.content.pm.PackageInfo
import androidx.lifecycle.lifecycleScope
import app.subscription.AppConfig
import app.ui.text.CoroutineLauncher
import app.vpn.VpnManager
import com.jalvevio.activity.SelectAppActivity
import com.jalvevio.utils.AppManager

/**
 * Keeps the selected apps of SelectAppActivity in sync when apps are installed or removed.
 */
internal class AppInstallListener2(private val activity: SelectAppActivity) : AppManager.AppInstallCallback {

    override fun onInstalled(packageInfo: PackageInfo) {
        if (VpnManager.isConnectedFor(1)) {
            for (item in activity.selectedApps) {
                if (item.isSelected && item.appInfo?.packageName == packageInfo.packageName) {
                    // The saved entry takes the installed package's uid, or 0 when applicationInfo
                    // is null.
                    item.appInfo?.uid = packageInfo.applicationInfo?.uid ?: 0
                    CoroutineLauncher.launch(activity.lifecycleScope) {
                        AppConfig.saveBypassInfo(item)
                        VpnManager.reloadConfig(1, true)
                    }
                    // Only the first matching selected entry is updated, so a duplicate entry for
                    // the same package keeps its old uid.
                    break
                }
            }
        }
    }

    override fun onRemoved(packages: List<String>) {
        CoroutineLauncher.launch(activity.lifecycleScope) {
            var needReload = false
            label@
            for (removedPkg in packages) {
                for (item in activity.selectedApps) {
                    if (item.isSelected && item.appInfo?.packageName == removedPkg) {
                        needReload = true
                        // The labeled break leaves both loops at the first hit, since a single
                        // reload covers every removed package.
                        break@label
                    }
                }
            }
            if (needReload) {
                VpnManager.reloadConfig(1, false)
            }
        }
    }
}
