/*
 * Handles the server reply to a source report. On success, unless skipReload is set, it marks
 * reported_source true in the safeshell_api_group store and reloads subscriptions when a reload is
 * forced or any active or pending purchase exists. On network failure it calls reportSource again.
 */
package app.analytics4

import app.network.ErrorApiResponse
import app.network.JsonData
import app.network.SessionCallback
import app.network2.MmkvStore
import app.subscription.SubscriptionRepository
import com.jalvevio.network.response.SimpleResponse
import app.feedback4.AppLogger
import com.android.volley.VolleyError

/**
 * 订阅重新加载回调
 */
class SubscriptionReloadCallback(
    private val skipReload: Boolean,
    private val eventName: String,
    private val originatingTime: Long?,
    private val fromCache: Boolean,
    private val retryCount: Int,
) : SessionCallback<SimpleResponse>() {
    override fun onSuccess(data: SimpleResponse) {
        val response = data as SimpleResponse
        // Returning here also skips writing the reported_source flag.
        if (skipReload) return
        MmkvStore.getInstance("safeshell_api_group")
            .putBoolean("reported_source", true)
        val shouldReload = SubscriptionRepository.forceReload ||
                SubscriptionRepository.activePurchases().isNotEmpty() ||
                SubscriptionRepository.pendingPurchases().isNotEmpty()
        AppLogger.Logger.info("DATA", "AppsFlyer shouldReloadSubscription=$shouldReload")
        if (shouldReload) {
            SubscriptionRepository.reloadSubscription()
        }
    }
    override fun onFailure(error: VolleyError) {
        // Retries with the same eventName, originatingTime and fromCache, and retryCount raised by
        // one, e.g. 2 becomes 3.
        AttributionTracker.reportSource(eventName, originatingTime, fromCache, retryCount + 1)
    }
    override fun handleErrorResponse(response: ErrorApiResponse<SimpleResponse>): Boolean = false
}
