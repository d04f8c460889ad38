/*
 * Connects the app to AppsFlyer and reports attribution and purchases. init must run first: it
 * records the application, registers the conversion and deep-link handlers, applies consent before
 * starting the SDK, and sets enabled, which trackEvent and reportPurchase check before sending any
 * AppsFlyer event. reportSource and the first-purchase part of reportPurchase instead post to the
 * current host through the request queue. Each is guarded by a flag kept in a key-value group, and
 * both return early on Android TV builds. Deep-link results reach late subscribers through
 * adState.
 */
package app.analytics4

import android.app.Application
import android.content.Context
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import app.host.HostConfig
import app.feedback4.AppLogger
import app.net.api.PayCurrencyRequest
import app.net.api.SimpleRequest
import app.network2.MmkvStore
import app.network2.AppContext
import app.network2.AppPreferences
import app.network2.LocalStore
import http.RequestQueue
import subscription.UserSession
import com.appsflyer.AppsFlyerConsent
import com.appsflyer.AppsFlyerLib
import com.google.gson.JsonObject
import com.jalvevio.BuildConfig
import net.consentmanager.sdk.CmpManager

/**
 * AppsFlyer attribution tracking and source/purchase reporting.
 */
object AttributionTracker {

    val contextHolder by lazy { HashMap<String, String>() }
    val isDebugBuild = BuildConfig.BUILD_TYPE != "release"

    /**
     * Set only at the end of init, so AppsFlyer events are dropped until the SDK has been started.
     */
    var enabled = false
    var initialized = false
    var application: Application? = null
    var sessionStartTime: Long = 0

    var userSource: String? = null
    var userPromotion: String? = null
    var campaignName: String? = null
    var adState: ((String?, String?) -> Unit)? = null

    /**
     * Starts AppsFlyer: conversion data and deep links come back to the handlers below, and events,
     * purchases and invite links go out from here on. The tree holds no dev key: the setting
     * "appsflyer.devkey" gives it.
     */
    fun init(app: Application) {
        application = app
        sessionStartTime = System.currentTimeMillis()
        val appsFlyer = AppsFlyerLib.getInstance()
        appsFlyer.init(System.getProperty("appsflyer.devkey", ""), AppsFlyerConversionHandler(), app)
        appsFlyer.subscribeForDeepLink(AppsFlyerDeepLinkListener())
        // Consent is set before start, so the SDK begins with the user's current choice.
        updateConsent()
        appsFlyer.start(app)
        enabled = true
    }

    /** Hands the deep link result to [callback] now if attribution is in, else when it arrives. */
    fun onFissionDeepLinkResult(callback: (String?, String?) -> Unit) {
        // Only one waiting callback is held, so a second call before initialized is set replaces
        // the first.
        if (initialized) callback(userPromotion, campaignName) else adState = callback
    }

    @JvmStatic
    fun updateConsent() {
        val prefs = LocalStore.getKvStore()
        // The user counts as a GDPR user only once the consent layer has been shown, and the
        // single vendor consent answers both AppsFlyer flags, data usage and ad personalization.
        val consentData = if (prefs.getBoolean("cmp_displayed", false)) {
            val context = ConsentManager.getContext()
            val hasConsent = CmpManager.getInstance(context).hasVendorConsent("s660")
            AppsFlyerConsent.forGDPRUser(hasConsent, hasConsent)
        } else {
            AppsFlyerConsent.forNonGDPRUser()
        }
        AppsFlyerLib.getInstance().setConsentData(consentData)
    }

    fun reportSource(
        from: String,
        startTime: Long? = null,
        force: Boolean = false,
        retry: Int = 0,
        errorMessage: String? = null
    ) {
        // Android TV builds never report source.
        if (BuildConfig.SYSTEM_TYPE == "Android TV") return
        // The stored flag stops repeat reports. force sends anyway, and the stored value is still
        // passed to the callback.
        val reported = MmkvStore.of("safeshell_api_group").getBoolean("reported_source", false)
        if (reported && !force) return

        // Retries 0 and 1 are allowed, so at most two requests go out, and a call with retry 2
        // logs a warning and stops.
        if (retry > 1) {
            AppLogger.Logger.warning("DATA", "AppsFlyer fail to report source, give up")
            return
        }

        // The breadcrumb is logged only on the first attempt. Each absent value becomes a null
        // entry; for example, without startTime no callback_duration is sent.
        if (retry == 0) {
            val params = arrayOf<Pair<String, Any>?>(
                "callback_scene" to from,
                LocalStore.getKvStore()
                    .getString("appsflyer_user_source", null)?.let { "mmp_first_media_source" to it },
                LocalStore.getKvStore()
                    .getString("appsflyer_user_promotion", null)?.let { "mmp_first_campaign" to it },
                startTime?.let { "callback_duration" to it },
                errorMessage?.let { "fail_reason" to it }
            )
            EventLogger.trackEvent(Breadcrumb("appsflyer_callback_app", params, true, false))
        }

        val context = AppContext.application ?: try {
            Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication")
                .invoke(null) as Context
        } catch (e: Exception) {
            AppContext.application ?: throw IllegalStateException("Get context from activity thread failed", e)
        }

        val queue = RequestQueue.getInstance(context)
        val url = "https://${HostConfig.currentHost.host}/a/v1/source"
        // The callback receives the stored flag, the original arguments and the retry count.
        queue.add(
            SimpleRequest(
                1, url,
                null, null,
                SubscriptionReloadCallback(reported, from, startTime, force, retry),
                true
            )
        )
    }

    /** Sends an AppsFlyer event without values, as reportPurchase does once tracking is enabled. */
    fun trackEvent(name: String) {
        if (enabled && application != null) {
            AppsFlyerLib.getInstance().logEvent(application, name, hashMapOf<String, Any>())
        }
    }

    fun reportPurchase(subsId: String, amountUsd: Double, currency: String) {
        // AppsFlyer event
        if (enabled && application != null) {
            val config = AppPreferences.getConfig()
            // Both AppsFlyer purchase events need allowUploadAfSubscribe. af_subscribe and
            // af_purchase are then switched separately, and the config is read again for each
            // check.
            if (config?.allowUploadAfSubscribe == true) {
                if (AppPreferences.getConfig()?.afSubscribe == true) {
                    AppsFlyerLib.getInstance().logEvent(
                        application,
                        "af_subscribe",
                        hashMapOf<String, Any>(
                            "af_revenue" to amountUsd,
                            "af_currency" to currency,
                            "af_subscription_id" to subsId
                        )
                    )
                }
                if (AppPreferences.getConfig()?.afPurchase == true) {
                    val params = hashMapOf<String, Any>(
                        "af_revenue" to amountUsd,
                        "af_currency" to currency,
                        "af_content_id" to subsId,
                        "af_content_type" to "subscription",
                        "af_quantity" to 1
                    )
                    AppsFlyerLib.getInstance().logEvent(application, "af_purchase", params)
                    // The same parameters also go to Firebase under the same event name.
                    AnalyticsLogger.logEvent("af_purchase", params)
                }
            }
        }

        // First purchase: the amount is converted to USD before it is handed to the callback
        if (BuildConfig.SYSTEM_TYPE == "Android TV") return
        val eventPrefs = MmkvStore.of("safeshell_event_log_group")
        // UserSession.instance is created once (double-checked), so concurrent purchases share one.
        val user = UserSession.instance.getUserInfo()
        // The key holds the user id, so each account has its own first purchase, and with no user
        // the key ends in null.
        val key = "first_purchase_for_sgcollab_${user?.uid}"
        // A missing key reads as true, meaning no first purchase is recorded yet. Once it is
        // stored as false, later purchases stop here.
        if (!eventPrefs.getBoolean(key, true)) return

        val callback = SubscribeRevenueHandler(eventPrefs, key, amountUsd, currency)
        // Zero or negative amounts skip the exchange request and hand 0.0 to the callback
        // directly.
        if (amountUsd <= 0.0) {
            callback(0.0)
            return
        }

        val context = AppContext.application ?: try {
            Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication")
                .invoke(null) as Context
        } catch (e: Exception) {
            AppContext.application ?: throw IllegalStateException("Get context from activity thread failed", e)
        }

        val queue = RequestQueue.getInstance(context)
        val url = "https://${HostConfig.currentHost.host}/a/v1/pay/currency/exchange"
        // For example, EUR and 9.99 give
        // {"from_currency":"EUR","to_currency":"USD","amount":9.99}, and the reply goes to
        // PayCurrencyCallback wrapping the first-purchase handler.
        val body = JsonObject().also {
            it.addProperty("from_currency", currency)
            it.addProperty("to_currency", "USD")
            it.addProperty("amount", amountUsd)
        }
        queue.add(
            PayCurrencyRequest(
                1, url, null, body.toString(),
                PayCurrencyCallback(callback), true
            )
        )
    }
}
