/*
 * Reports a subscription's USD revenue as the subscribe_client_sgcollab event through
 * AnalyticsLogger and, if the Facebook SDK is initialized, again through a Facebook
 * AppEventsLogger. Afterwards it sets the boolean under spKey to false in the given MMKV, then
 * logs the USD amount together with the constructor's revenue and currency.
 */
package app.analytics4

import android.content.Context
import app.feedback4.AppLogger
import com.tencent.mmkv.MMKV
import app.network2.AppContext
import app.ui.text.toBundle
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger

/**
 * 订阅收入处理
 */
class SubscribeRevenueHandler(
    private val tracker: MMKV,
    private val spKey: String,
    private val revenue: Double,
    private val currency: String,
) : (Double) -> Unit {
    /**
     * revenueUsd is supplied by the caller, e.g. PayCurrencyCallback passes its response amount,
     * while revenue and currency appear only in the log line.
     */
    override fun invoke(revenueUsd: Double) {
        val logger = AnalyticsLogger
        val eventParams = mapOf("revenue" to revenueUsd)
        logger.logEvent("subscribe_client_sgcollab", eventParams)

        // The Facebook SDK must be initialized, otherwise the event only goes to the first
        // reporter.
        if (FacebookSdk.isInitialized()) {
            // Fall back to the current application from ActivityThread when no context is cached
            val analyticsClient = AppEventsLogger.newLogger(
                AppContext.application ?: try {
                    Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                        .invoke(null) as Context
                } catch (e: Exception) {
                    AppContext.application
                        ?: throw IllegalStateException("Get context from activity thread failed", e)
                }
            )
            analyticsClient.logEvent("subscribe_client_sgcollab", eventParams.toBundle())
        } else {
            AppLogger.Logger.error("DATA", "Facebook sdk not init")
        }

        // The flag is cleared even when Facebook logging was skipped.
        tracker.putBoolean(spKey, false)
        AppLogger.Logger.info("PAY",
            "subscribe_client_sgcollab revenue_usd=$revenueUsd,revenue=$revenue,currency=$currency,spKey=$spKey")
    }
}
