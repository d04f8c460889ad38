/*
 * Routes one activity result to one of four branches picked by kind. It casts both target and
 * result to the types that branch expects, so pairing a kind with the wrong target or launcher
 * contract throws ClassCastException only when the result arrives. Kind 0 turns a web page result
 * into a string for the pending BridgeState.resultCallback, and kind 1 hands the result to a plain
 * function. Kind 2 closes the game list after a successful server pick, and every other kind
 * handles the VPN permission answer.
 */
package app.feedback2

import android.app.Activity
import androidx.activity.result.ActivityResult
import app.analytics.AnnouncementExposeEvent
import app.analytics2.EventLogger
import app.dialog.AlertDialogBuilder
import app.feedback.Logger as AppLogger
import app.feedback4.FeedbackHelper
import androidx.activity.result.ActivityResultCallback
import subscription.UserSession
import app.subscription2.VpnConnectFragment
import app.vpn.VpnManager
import com.jalvenex.model.VpnError
import com.jalvevio.R
import com.jalvevio.activity.SelectGameActivity
import com.jalvevio.activity.SelectGameServerActivity

/**
 * 多个结果回调共用的 ResultCallback 实现。
 *
 * @param kind 区分不同回调类型
 * @param target BridgeState(0)、回调函数(1)、SelectGameActivity(2) 或 VpnConnectFragment(3)
 */
class ActivityResultHandler<T>(
    val kind: Int,
    val target: Any,
) : ActivityResultCallback<T> {
    override fun onActivityResult(result: T) {
        when (kind) {
            0 -> { // 网页结果
                val s = target as BridgeState
                result as ActivityResult
                if (result.resultCode == Activity.RESULT_OK) {
                    // Only a "from" extra of exactly 21 takes this path; a missing extra reads as
                    // -1.
                    if (s.activity.intent.getIntExtra("from", -1) == 21) {
                        val webResult = result.data?.getStringExtra("web_result")
                        if (webResult != null) {
                            s.resultCallback?.invoke(webResult)
                        } else {
                            // 懒加载单例
                            if (UserSession.instance == null) {
                                // The null check repeats inside the lock so a thread that waited
                                // does not call getInstance again.
                                synchronized(UserSession::class.java) {
                                    if (UserSession.instance == null) {
                                        UserSession.getInstance()
                                    }
                                }
                            }
                            // The token arrives later, so the callback is cleared only inside the
                            // lambda; a null token is sent as an empty string.
                            UserSession.instance.fetchWebLoginToken { token -> s.resultCallback?.invoke(token.orEmpty()); s.resultCallback = null }
                        }
                        // 此分支不清空 resultCallback
                        return
                    } else if (result.data?.getBooleanExtra("web_login_is_vip", false) == true) {
                        // The callback is not invoked on this path; it is only cleared after the
                        // when branch.
                        s.activity.finish()
                    } else {
                        val webResult = result.data?.getStringExtra("web_result")
                        if (webResult != null) {
                            s.resultCallback?.invoke(webResult)
                            s.resultCallback = null
                            // Returning here skips the empty-string call below, so the callback
                            // fires just once.
                            return
                        }
                        s.resultCallback?.invoke("")
                    }
                } else {
                    s.resultCallback?.invoke("")
                }
                // Clearing after each delivery means a later result with no newly set callback
                // reaches nobody.
                s.resultCallback = null
            }
            1 -> {
                result as ActivityResult
                @Suppress("UNCHECKED_CAST") (target as (ActivityResult) -> Unit).invoke(result)
            }
            2 -> { // 选择游戏服务器结果
                val res = result as SelectGameServerActivity.Result?
                if (res?.success == true) {
                    (target as SelectGameActivity).finish()
                }
            }
            else -> { // VPN 授权结果
                result as ActivityResult
                val f = target as VpnConnectFragment
                // Any code other than RESULT_CANCELED, not only RESULT_OK, counts as granted.
                if (result.resultCode != Activity.RESULT_CANCELED) {
                    f.prepareVpn()
                } else {
                    // A cancel is split into two cases using the time the permission was
                    // requested: another always-on VPN, or a plain refusal.
                    if (VpnManager.isAlwaysOnVpnBlocking(
                            f.requireContext(), f.vpnPermissionRequestTime
                        )
                    ) {
                        val error = VpnError(
                            10012, "Other Vpn enable always-on"
                        )
                        AppLogger.w("VPN", "Other Vpn enable always-on")
                        AlertDialogBuilder(f.requireContext()).apply {
                            setTitleRes(R.string.error_dialog_title)
                            setTitle(R.string.error_always_on_vpn_detected)
                            cancelAction = VpnConnectFragment.VpnErrorRetryListener(f, error)
                            addOption(
                                R.string.error_dialog_positive,
                                VpnConnectFragment.VpnErrorHelpListener(f, error),
                                true
                            )
                            show()
                        }
                        // Only the always-on case is reported here; the plain refusal goes to
                        // onVpnError instead.
                        FeedbackHelper.reportConnectError(error)
                    } else {
                        f.onVpnError(VpnError(10008, "Vpn authorize failed"))
                    }
                }
                // Logged for every VPN answer, with true whenever the code was not
                // RESULT_CANCELED.
                EventLogger.trackEvent(AnnouncementExposeEvent(81, result.resultCode != Activity.RESULT_CANCELED))
            }
        }
    }
}
