/*
 * Ends the web purchase flow. When the page's JSON names the same order_id as the
 * WebPurchaseDetail stored in BridgeState.purchaseInfo, the purchase is reported for attribution.
 * In every case the user info is synced and the activity closes.
 */
package app.feedback2

import android.app.Activity
import app.analytics4.AttributionTracker
import app.feedback.Logger as AppLogger
import app.model.WebPurchaseDetail
import subscription.UserSession
import app.ui.text.JsonUtils2
import com.google.gson.JsonObject
import com.gzsll.jsbridge.WVJBWebView
import config.ConfigSerializer

/**
 * 购买成功: js 调用 purchase_success
 */
class PurchaseSuccessHandler(
    val bridgeState: BridgeState
) : WVJBWebView.WVJBHandler {
    override fun request(data: Any?, callback: WVJBWebView.WVJBResponseCallback) {
        AppLogger.d("WEBVIEW", "js bridge call: purchase_success, json: $data")
        // A null or non-string payload reads as empty and skips reporting.
        if (!(data as? String).isNullOrEmpty()) {
            val purchaseDetailOld = bridgeState.purchaseInfo
            if (!purchaseDetailOld.isNullOrEmpty()) {
                val purchaseDetail = JsonUtils2.fromJson(
                    ConfigSerializer(),
                    purchaseDetailOld,
                    WebPurchaseDetail::class.java
                )
                if (purchaseDetail != null && purchaseDetail.isValid()) {
                    // The payload is expected to carry order_id as a string.
                    val responseJsonObject =
                        JsonUtils2.fromJson(
                            ConfigSerializer(),
                            data as String,
                            JsonObject::class.java
                        )
                    // 订单号一致时上报购买
                    if (responseJsonObject != null && responseJsonObject.get("order_id").asString == purchaseDetail.orderId) {
                        // contentId and currency are asserted non-null here, so a valid detail has
                        // to supply both.
                        AttributionTracker.reportPurchase(
                            purchaseDetail.contentId!!, purchaseDetail.revenue,
                            purchaseDetail.currency!!
                        )
                    }
                }
            }
        }
        // 懒加载单例
        if (UserSession.instance == null) {
            // Rechecked under the lock so waiting threads skip getInstance once instance is set.
            synchronized(UserSession::class.java) {
                if (UserSession.instance == null) {
                    UserSession.getInstance()
                }
            }
        }
        UserSession.instance.syncUserInfo()
        // A missing "from" extra defaults to 80, so only callers that pass some other value get
        // RESULT_OK.
        if (bridgeState.activity.intent.getIntExtra("from", 80) != 80) {
            bridgeState.activity.setResult(Activity.RESULT_OK)
        }
        bridgeState.activity.finish()
    }
}
