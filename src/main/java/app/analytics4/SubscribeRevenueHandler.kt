package app.analytics4

import android.content.Context
import app.feedback4.AppLogger
import app.network2.ApiPrefs
import app.network2.AppContext
import sdkcore.Defaults
import sdkevents.AnalyticsClient
import util.BundleConverter

/**
 * 订阅收入处理
 */
class SubscribeRevenueHandler(
    private val tracker: ApiPrefs,
    private val spKey: String,
    private val revenue: Double,
    private val currency: String,
) : (Double) -> Unit {
    /**
     * The revenue passed in is logged as USD, while the constructor's revenue and currency only
     * appear in the log line.
     */
    override fun invoke(revenueUsd: Double) {
        val logger = EventReporter
        val eventParams = mapOf("revenue" to revenueUsd)
        logger.logEvent("subscribe_client_sgcollab", eventParams)

        // Both the store flag and the SDK initialization flag must hold, otherwise the event only
        // goes to the first reporter.
        if (EventStore.enabled && Defaults.initialized.get()) {
            // Fall back to the current application from ActivityThread when no context is cached
            val analyticsClient = EventStore.logger ?: AnalyticsClient(
                AppContext.application ?: try {
                    // Reflection on ActivityThread may fail on some platform versions, so the
                    // cached application is tried again before giving up.
                    Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                        .invoke(null) as Context
                } catch (e: Exception) {
                    AppContext.application
                        ?: throw IllegalStateException("Get context from activity thread failed", e)
                }
            ).also {
                // Caches the client so later calls reuse it instead of building a new one.
                EventStore.logger = it
            }
            analyticsClient.loggerImpl.logEvent("subscribe_client_sgcollab", BundleConverter.toBundle(eventParams))
        } else {
            AppLogger.Logger.error("DATA", "Facebook sdk not init")
        }

        // The key is cleared even when the SDK was not initialized, so this revenue is not
        // reported twice.
        tracker.putBoolean(spKey, false)
        AppLogger.Logger.info("PAY",
            "subscribe_client_sgcollab revenue_usd=$revenueUsd,revenue=$revenue,currency=$currency,spKey=$spKey")
    }
}
