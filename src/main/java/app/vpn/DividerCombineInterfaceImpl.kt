/*
 * Answers the VPN's periodic account-limit check. onVpnStarted captures the limit switches, and
 * checkLimit blocks on a limit request. It returns the polling interval in milliseconds, whether
 * the account status is normal, and the result as JSON.
 */
package app.vpn

import app.ui.text.CoroutineLauncher
import app.host.HostConfig
import app.network2.AppPreferences
import app.network2.DeviceInfoUtils
import app.network2.LocalStore
import app.network2.NoSniManager
import com.jalvenex.util.GsonUtils
import com.jalvevio.BuildConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import subscription.UserSession

/**
 * Holds the two flags that checkLimit passes to fetchAccountLimit; OnVpnStartedCoroutine sets them, so
 * checkLimit sends false, false until that has run.
 */
class DividerCombineInterfaceImpl : DividerCombineInterface {
    var switchEnabled = false
    var stateEnabled = false
    val pendingPackages = HashSet<String>()

    override fun onVpnStarted() {
        OnVpnStartedCoroutine(this)()
    }

    override fun checkLimit(): Triple<Long, Boolean, String?> {
        val config = AppPreferences.getConfig()
        // The config gives seconds; with no config, the default of 600 becomes 600000 ms.
        val checkLimitPollingInterval = ((config?.pollingInterval ?: 600L) * 1000L)

        // TV版本不执行后台任务
        if (BuildConfig.SYSTEM_TYPE != "Android TV") {
            // This runs fire-and-forget on IO, so checkLimit does not wait for the sync before
            // fetching the limit.
            CoroutineLauncher.launch(Dispatchers.IO) { UserSession.instance.syncUserInfo() }
        }

        return runBlocking {
            try {
                val userSessionInstance = UserSession.instance

                // 用户信息有变化时，从本地存储刷新会话中的用户信息
                val preferenceHelper = LocalStore
                val isUserInfoChanged = preferenceHelper.kvStore.getBoolean("user_info_changed", false)
                if (isUserInfoChanged) {
                    // The flag is removed before the reload, so each change reloads the user info
                    // only once.
                    preferenceHelper.kvStore.remove("user_info_changed").commit()
                }
                if (isUserInfoChanged) {
                    userSessionInstance.updateUserInfo(preferenceHelper.getUserInfo(), false)
                }

                val result = UserSession.instance.fetchAccountLimit(switchEnabled, stateEnabled)

                // When isStatusMinusOne holds and the limit URL for the current host is a no-SNI
                // URL, no-SNI is turned off for it outside the Russian region.
                if (result.isStatusMinusOne()) {
                    val nextUrl = "https://${HostConfig.currentHost.host}/a/v1/account/limit"
                    if (!DeviceInfoUtils.isRussianRegion() && NoSniManager.isNoSniUrl(nextUrl)) {
                        NoSniManager.disableNoSniAndRun({}, nextUrl)
                    }
                }

                AppPreferences.saveAccountLimitDialog(result)

                return@runBlocking Triple(checkLimitPollingInterval, result.isNormalStatus(), GsonUtils.toJson2(result))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Any exception falls through to here, so a failed check reports a normal status with
            // no JSON and the same interval.
            Triple(checkLimitPollingInterval, true, null)
        }
    }
}
