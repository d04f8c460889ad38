/*
 * Receives AppsFlyer attribution callbacks and passes the result on to local storage, user
 * profiles, analytics properties and a source report. On conversion success it saves campaign as
 * AttributionTracker.userSource and stores media source, promotion and channel in the key-value
 * store. For a first-launch non-organic install it also hands the deep-link values to the pending
 * AttributionTracker.adState callback. It then rebuilds FCountManager's cached properties and the
 * SensorsData super properties from the AppsFlyer UID, the stored media source and userSource, so
 * those writes must come before these reads. Both success and failure end by calling
 * AttributionTracker.reportSource with the time elapsed since sessionStartTime.
 */
package app.analytics4

import android.content.Context
import android.util.Log
import app.analytics2.EventLogger as AppAnalytics
import app.analytics2.EventLogger
import app.analytics2.FCountManager
import app.feedback4.AppLogger
import app.network2.AppContext
import app.network2.LocalStore
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import io.sentry.android.core.SentryLogcatAdapter
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

/**
 * Only the two conversion-data callbacks change any state; the app-open and attribution-failure
 * callbacks only log, and only in debug builds.
 */
class AppsFlyerConversionHandler : AppsFlyerConversionListener {
    override fun onAppOpenAttribution(attributionData: Map<String, String>) {
        if (AttributionTracker.isDebugBuild) {
            Log.d("AppsFlyer", "onAppOpenAttribution: $attributionData")
        }
    }

    override fun onAttributionFailure(error: String?) {
        if (AttributionTracker.isDebugBuild) {
            SentryLogcatAdapter.e("AppsFlyer", "onAttributionFailure: $error")
        }
    }

    override fun onConversionDataFail(error: String?) {
        if (AttributionTracker.isDebugBuild) {
            SentryLogcatAdapter.e("AppsFlyer", "onConversionDataFail: $error")
        }
        // Elapsed milliseconds since the session start, e.g. a start of 1000 and a current time of
        // 4500 give 3500, which is passed to reportSource as startTime.
        val totalTime = System.currentTimeMillis() - AttributionTracker.sessionStartTime
        // Failure is still reported, with the SDK's error message, so the source report is sent
        // whichever way conversion ends.
        AttributionTracker.reportSource(
            from = "conversion_data_fail",
            startTime = totalTime,
            errorMessage = error,
        )
    }

    override fun onConversionDataSuccess(conversionData: Map<String, Any?>?) {
        // Successful callback of AppsFlyer data
        val totalTime = System.currentTimeMillis() - AttributionTracker.sessionStartTime
        if (AttributionTracker.isDebugBuild) {
            Log.d("AppsFlyer", "onConversionDataSuccess: $conversionData usedTime=${totalTime}ms")
        }

        if (conversionData != null) {
            val campaign = conversionData["campaign"]
            // An absent or non-string campaign leaves userSource unchanged, so a value set by an
            // earlier callback survives.
            val isValidCampaign = campaign is String
            if (isValidCampaign) {
                AttributionTracker.userSource = campaign as String
            }

            AppLogger.Logger.info("DATA", "AppsFlyer campaign $campaign")
            val mediaSource = conversionData["media_source"]
            // All storage and profile updates below run only when media_source is a string; if it
            // is missing, they are skipped, but the deep-link check further down still runs.
            if (mediaSource is String) {
                val mediaSourceString = mediaSource as? String
                if (mediaSourceString == null) {
                    LocalStore.getKvStore().remove("appsflyer_media_source").apply()
                } else {
                    LocalStore.getKvStore().putString("appsflyer_media_source", mediaSourceString).apply()
                }
                val afChannel = conversionData["af_channel"]
                AppLogger.Logger.info("DATA", "AppsFlyer get installation source successfully: media_source=$mediaSourceString af_channel=$afChannel campaign=$campaign usedTime=${System.currentTimeMillis() - AttributionTracker.sessionStartTime}ms")
                // Campaign and channel become null when they are not strings, and null values are
                // not written, so previously stored promotion and content keys keep their old
                // values.
                val campaignString = if (isValidCampaign) campaign as String else null
                val channelString = if (afChannel is String) afChannel else null

                // Store attribution info
                if (mediaSourceString == null) {
                    LocalStore.getKvStore().remove("appsflyer_user_source").apply()
                } else {
                    LocalStore.getKvStore().putString("appsflyer_user_source", mediaSourceString).apply()
                }
                if (campaignString != null) {
                    LocalStore.getKvStore().putString("appsflyer_user_promotion", campaignString).apply()
                }
                if (channelString != null) {
                    LocalStore.getKvStore().putString("appsflyer_user_content", channelString).apply()
                }

                // Update user profiles
                EventLogger.setUserProfileOnce(Pair("first_user_source", mediaSource))
                // A missing or non-string campaign or channel is recorded as default, e.g. a
                // numeric campaign gives first_user_promotion = default.
                EventLogger.setUserProfileOnce(Pair("first_user_promotion", campaignString ?: "default"))
                EventLogger.setUserProfileOnce(Pair("first_user_content", channelString ?: "default"))
            }

            // Handle deep linking if necessary
            if (!AttributionTracker.initialized) {
                // Deep-link handling runs only while AttributionTracker is uninitialized,
                // af_status is exactly Non-organic and is_first_launch is a Boolean true; a string
                // "true" does not qualify.
                val afStatus = conversionData["af_status"]
                val afStatusString = if (afStatus is String) afStatus else null
                if (afStatusString != null && "Non-organic" == afStatusString) {
                    val isFirstLaunch = conversionData["is_first_launch"]
                    if (isFirstLaunch as? Boolean == true) {
                        val deepLinkValue = conversionData["deep_link_value"] as? String
                        val deepLinkSub = conversionData["deep_link_sub1"] as? String
                        // Setting initialized and clearing adState after invoking it means a later
                        // success callback skips this block, and the deep-link listener then finds
                        // adState null.
                        AttributionTracker.initialized = true
                        AttributionTracker.adState?.invoke(deepLinkValue, deepLinkSub)
                        AttributionTracker.adState = null
                    }
                }
            }
        }

        // Update FCountManager cached properties
        if (FCountManager.initialized) {
            // The device properties are copied into a new HashMap, so adding af_uid, media_source
            // and campaign leaves the returned map untouched; the copy then replaces
            // cachedProperties.
            val props = HashMap(FCountManager.buildDeviceProperties())
            val appsFlyerLib = AppsFlyerLib.getInstance()
            // Fall back to the current application from ActivityThread when no context is cached
            val context: Context = AppContext.application ?: try {
                Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                    .invoke(null) as Context
            } catch (e: Exception) {
                // If reflection fails, this retries AppContext.application and throws
                // IllegalStateException only when that is still null.
                AppContext.application
                    ?: throw IllegalStateException("Get context from activity thread failed", e)
            }
            val appsFlyerUID = appsFlyerLib.getAppsFlyerUID(context)
            if (appsFlyerUID != null) {
                props["af_uid"] = appsFlyerUID
            }
            // Media source is read back from storage, so a value saved by an earlier callback is
            // used even when this callback lacked one.
            val mediaSource = LocalStore.getKvStore().getString("appsflyer_media_source", null)
            if (mediaSource != null) {
                props["media_source"] = mediaSource
            }
            AttributionTracker.userSource?.let {
                props["campaign"] = it
            }
            FCountManager.cachedProperties = props
        }

        // Update AppAnalytics super properties
        if (AppAnalytics.initialized) {
            val appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(AppAnalytics.context!!)
            val props = arrayOf(
                if (appsFlyerUID != null) Pair("af_uid", appsFlyerUID) else null,
                LocalStore.getKvStore().getString("appsflyer_media_source", null)?.let { Pair("media_source", it) },
                AttributionTracker.userSource?.let { Pair("campaign", it) })
            // A JSONException is printed and swallowed, so install tracking below still runs.
            try {
                SensorsDataAPI.sharedInstance().registerSuperProperties(AppAnalytics.pairsToJson(props))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Track app install with GAID
        if (AppAnalytics.initialized) {
            try {
                // Any exception while fetching the advertising ID is printed, and install tracking
                // is skipped entirely.
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppAnalytics.context!!)
                val gaid = adInfo.id
                if (gaid != null) {
                    val json = JSONObject()
                    // The key is a dollar sign followed by gaid; when no advertising ID is
                    // available, the install is tracked without properties.
                    json.put(("\$" + "gaid"), gaid)
                    SensorsDataAPI.sharedInstance().trackAppInstall(json)
                } else {
                    SensorsDataAPI.sharedInstance().trackAppInstall()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Report source event
        AttributionTracker.reportSource(
            from = "conversion_data_success",
            startTime = System.currentTimeMillis() - AttributionTracker.sessionStartTime,
        )
    }
}
