/*
 * Runs one of three unrelated jobs, picked by the integer kind, and casts target and arg to the
 * types that job expects. Kind 0 deletes the marquee display records for one list of selected apps
 * and then inserts another list. Kind 1 copies a route manager's boost rules and latency result
 * into a BoostData and hands it to a boost callback. Any other kind starts billing for the
 * fragment's selected plan and logs an announcement click. A target or arg of the wrong type for
 * the kind throws ClassCastException inside invoke, and every branch returns Unit.
 */
package app.appmode

import app.analytics2.EventLogger
import app.analytics.AnnouncementClickEvent
import app.boost3.RouteManager
import app.boost4.BoostProcessCallback
import app.network2.AppPreferencesHolder
import app.subscription2.SubscriptionFragment
import com.sybetro.process.model.BoostData
import com.jalvevio.database.AppDatabase
import com.jalvevio.model.SelectedAppInfo
import com.jalvevio.network.response.NoticeResponse

/**
 * The caller pairs kind with the target and arg shapes below: 0 takes two SelectedAppInfo lists, 1
 * takes a BoostProcessCallback and a RouteManager, and anything else takes a SubscriptionFragment
 * and a NoticeResponse.Button.
 */
class ActionTask(
    private val target: Any,
    private val kind: Int,
    private val arg: Any?
) : () -> Any? {

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                // Rows are deleted by the entries of target but inserted from arg, so the two
                // lists do not have to be the same.
                val selectedAppInfoList = target as ArrayList<SelectedAppInfo>
                val iterator = selectedAppInfoList.iterator()  // 先创建 iterator
                while (iterator.hasNext()) {
                    val selectedAppInfo = iterator.next()
                    val key = selectedAppInfo.key
                    key.let { packageName ->
                        val marqueeDisplayRecordDao = AppDatabase.getInstance().marqueeDisplayRecordDao()
                        // Each entry removes every record that matches both its type and its key,
                        // so stale rows for those apps are gone before the insert below.
                        marqueeDisplayRecordDao.deleteByNameAndType(selectedAppInfo.type, packageName)
                    }
                }
                val marqueeDisplayRecordDao2 = AppDatabase.getInstance().marqueeDisplayRecordDao()
                // The insert runs after all the deletes, so an app listed in both lists ends up
                // with only its new row.
                marqueeDisplayRecordDao2.insertAll(arg as ArrayList<SelectedAppInfo>)
            }
            1 -> {
                val routeManager = arg as RouteManager
                val boostProxy = routeManager.proxy
                val boostRules = boostProxy.boostRules
                val gid = boostRules.gid
                val dualChannelFreeLimit = boostRules.dualChannelFreeLimit

                val rttHolders = boostProxy.rttHolder
                // The latency result comes from the proxy's rttHolder, while nearly every other
                // BoostData field is read straight from boostRules.
                val accResult = rttHolders.accResult()

                (target as BoostProcessCallback).onBoostData(
                    BoostData(
                        gid,
                        dualChannelFreeLimit,
                        accResult,
                        boostRules.beginTime,
                        boostRules.gamePing,
                        boostRules.echoPing,
                        boostRules.smartBoost,
                        boostRules.dualChannel,
                        boostProxy.dualChannel,
                        boostRules.supportDualIpProtoChannel,
                        boostRules.vendingBackgroundBoost,
                        boostRules.blockDoT,
                        boostRules.enableMultiPathAcc,
                        boostRules.multiPathConfig?.enableMultiIngress == true,
                        boostRules.boostIconState,
                        boostRules.uZoneBoost?.tlsHook == true,
                        boostRules.accPercent,
                        boostRules.portScanConfig,
                    )
                )
            }
            else -> {
                // This branch handles every kind other than 0 and 1, not just kind 2.
                val subscriptionFragment = target as SubscriptionFragment
                val planAdapter = subscriptionFragment.subscriptionAdapter
                val selectedProduct = planAdapter.getSelectedProduct()
                // Billing starts only when a plan is selected, but the click event below is logged
                // either way.
                if (selectedProduct != null) {
                    subscriptionFragment.launchBillingFlow(selectedProduct)
                }
                val noticeSource = AppPreferencesHolder.noticeSource
                val noticeSourceValue: String
                // A missing notice source is logged as an empty string, so the event never
                // receives null.
                if (noticeSource != null) {
                    noticeSourceValue = noticeSource
                } else {
                    noticeSourceValue = ""
                }
                val button = arg as NoticeResponse.Button
                EventLogger.trackEvent(
                    AnnouncementClickEvent(
                        noticeSourceValue,
                        button.text,
                        button.jumpUrl
                    )
                )
            }
        }
        return Unit
    }
}
