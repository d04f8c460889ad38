/*
 * Builds and sends the paged game-list request, derives a persistent device id, and scores an
 * acceleration node. Paging state lives in the shared page and hasMore fields: a refresh resets
 * them, and each request carries the current page together with the package names cached in
 * GameCache. getDeviceId caches its result in deviceId after the first call. getScore is a pure
 * calculation from a config, a node, a match ratio and a ping value.
 */
package app.boost2

import app.analytics3.ErrorHandler
import android.provider.Settings
import android.util.Log
import app.feedback.Logger
import app.boost.core2.AppContext
import app.boost.core2.BoostTaskFactory
import app.boost.core2.ValidationUtils
import result.ResultListener
import http.RequestQueue
import app.config2.ErrorResult
import app.config2.RomPageResult
import app.web.UrlBuilder
import app.boost2.AppContext as SdkState
import com.quameza.romsdk.internal.config.ApiConfig
import com.quameza.romsdk.internal.config.SdkConstants
import com.quameza.romsdk.internal.network.MergeGamesRequest
import com.sybetro.model.Acc
import com.sybetro.model.Config
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.UUID
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * ROM-SDK game list paging and node helpers.
 */
class RefCountedFetcher {
    companion object {
        @JvmField
        var baseUrl: String? = null
        @JvmField
        var deviceId: String? = null

        // page = 0 且 hasMore == true 表示重新开始
        @JvmField
        var page = 0
        @JvmField
        var hasMore = true

        @JvmField
        var configStore: ErrorHandler? = null

        @JvmStatic
        fun getMergeGames(listener: ResultListener, refresh: Boolean) {
            Log.d("GameFetcher", "getMergeGames() called")
            SdkState.appSettings
            Logger.i(
                "INIT",
                "Start getting merge game list, merge game mode: " + true
            )
            // This is checked before the refresh reset, so an uninitialized SDK reports an error
            // without touching the paging state.
            if (!SdkState.isInitialized()) {
                listener.onResult(
                    ErrorResult("Please apply app settings first.")
                )
                return
            }
            if (refresh) {
                hasMore = true
                page = 0
            }
            // A first page (page 0) may be fetched before the SDK is ready; later pages require
            // it.
            if (!SdkState.isReady() && page != 0) {
                listener.onResult(
                    ErrorResult("Please call init first.")
                )
                return
            }
            SdkState.appSettings
            // When no more pages remain, the listener gets an empty result with hasMore false and
            // no request is sent.
            if (!hasMore) {
                // 不再有更多游戏
                listener.onResult(
                    RomPageResult(false, emptyList())
                )
                return
            }
            // The cached package names are copied here, so later changes to GameCache do not alter
            // this request.
            val packageSet = LinkedHashSet<String>()
            packageSet.addAll(GameCache.packageNames)
            val packages = ArrayList<String>(packageSet)
            val requestPage = page
            val responseListener = GameListCallback(listener)
            val config = ApiConfig
            val appId = SdkConstants.appId
            val url = UrlBuilder.build(ApiEndpoints.getBaseUrl(), "/v4/game/list")
            val params = JSONObject()
            // The packages array is left out when no package is known. A JSON error is only
            // logged, and the request still goes out with whatever was already put.
            try {
                if (!packages.isEmpty()) {
                    val pkgArray = JSONArray()
                    for (pkg in packages) {
                        pkgArray.put(pkg)
                    }
                    params.put("packages", pkgArray)
                }
                params.put("page", requestPage)
            } catch (e: JSONException) {
                Logger.e("DATA", e.toString())
            }
            val paramsStr = params.toString()
            val request = MergeGamesRequest(
                1, url, null, paramsStr, responseListener
            )
            RequestQueue.getInstance(AppContext.getContext2()).add(request)
        }

        @JvmStatic
        @Synchronized
        fun getDeviceId(): String {
            // The id is computed once per process; later calls return the cached value, which
            // already has its prefix.
            if (deviceId != null) return deviceId!!
            val prefs = RomConfigStore.prefs
            // The android_id preference defaults to true; when it is false, a stored or newly
            // generated UUID is used instead.
            deviceId = if (prefs.getBoolean("android_id", true)) {
                val id = Settings.Secure.getString(
                    AppContext.getContext2().contentResolver,
                    Settings.Secure.ANDROID_ID
                )
                // An ANDROID_ID that is null, empty, shorter than 15 characters or equal to this
                // fixed value falls back to the stored UUID, which is generated and saved on first
                // use.
                if (id == null || id == "" || "9774d56d682e549c" == id || id.length < 15) {
                    var uuid = prefs.getString("uuid", null)
                    if (!ValidationUtils.isNotEmpty(uuid)) {
                        uuid = UUID.randomUUID().toString()
                        prefs.edit().putString("uuid", uuid).apply()
                    }
                    uuid
                } else {
                    id
                }
            } else {
                Logger.i("NETWORK", "Currently using UUID")
                var uuid = prefs.getString("uuid", null)
                if (!ValidationUtils.isNotEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString()
                    prefs.edit().putString("uuid", uuid).apply()
                }
                uuid
            }
            // The prefix is added only here, so the uuid preference holds the bare value.
            deviceId = "demosdk:$deviceId"
            return deviceId!!
        }

        @JvmStatic
        fun getScore(config: Config, acc: Acc, isp_match: Float, num: Int): Int {
            // A match ratio of exactly 1.0 scores 0 outright. Otherwise the loss part adds (1 −
            // isp_match) × config.loss, e.g. 0.5 × 50 = 25. The final weight part uses integer
            // division, e.g. isp 30 × weight 50 / 100 = 15.
            if (isp_match == 1.0f) {
                return 0
            }

            // 1. ping score
            var score = 0
            // Ping part: config.ping 100 and num 40 add 60, while a num above config.ping adds 0.
            score += if (num > config.ping) {
                0
            } else {
                config.ping - num
            }

            // 2. loss score
            score += ((1.0f - isp_match) * config.loss).toInt()

            // 3. load score
            val limit0 = (acc.total * config.loadThreshold).toInt()
            // Load part, with limit0 = total × loadThreshold truncated, so total 100 and 0.6 give
            // 60. Online below 60 adds the full config.load, and online above total adds nothing.
            // Otherwise the load is scaled down linearly, so online 80 with load 40 adds (1 −
            // 20/40) × 40 = 20.
            if (acc.online < limit0) {
                score += config.load
            } else if (acc.online > acc.total) {
                BoostTaskFactory.logDebug("getScore: mission impossible")
            } else if (acc.total == limit0) {
                return 0
            } else {
                score += ((1.0f - (acc.online - limit0).toFloat() / (acc.total - limit0).toFloat()) * config.load).toInt()
            }

            // 4. weight score
            return score + config.isp * acc.weight / 100
        }
    }
}
