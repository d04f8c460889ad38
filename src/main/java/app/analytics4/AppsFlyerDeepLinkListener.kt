/*
 * Handles AppsFlyer deep-link results. On FOUND with a deep link, it stores deepLinkValue as
 * userPromotion and deep_link_sub1 as campaignName, marks AttributionTracker initialized, and then
 * invokes and clears the pending adState callback. ERROR is logged and any other status is
 * ignored.
 */
package app.analytics4

import app.feedback4.AppLogger
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult

class AppsFlyerDeepLinkListener : DeepLinkListener {
    override fun onDeepLinking(deepLinkResult: DeepLinkResult) {
        AppLogger.Logger.info("AD", "Af deeplink result: $deepLinkResult")
        val status = deepLinkResult.status
        if (status == DeepLinkResult.Status.FOUND) {
            val deepLink = deepLinkResult.deepLink
            if (deepLink != null) {
                AttributionTracker.userPromotion = deepLink.deepLinkValue
                val sub1 = deepLink.getStringValue("deep_link_sub1")
                AttributionTracker.campaignName = sub1
                AttributionTracker.initialized = true
                AttributionTracker.adState?.invoke(AttributionTracker.userPromotion, sub1)
                AttributionTracker.adState = null
            }
        } else if (status == DeepLinkResult.Status.ERROR) {
            AppLogger.Logger.error("AD", "AF deeplink error ${deepLinkResult.error}")
        }
    }
}
