package app.boost2

import app.analytics3.ErrorHandler
import android.provider.Settings
import android.util.Log
import app.config.IoUtils
import app.feedback.Logger
import app.boost.core2.AppContext
import app.boost.core2.DebugLog
import app.boost.core2.ValidationUtils
import result.ResultListener
import http.RequestQueue
import app.platform.ValueLookup
import app.refcount.CountException
import app.refcount.ReferenceKey
import app.result.RomErrorCode
import app.result.RomFailure
import app.config2.RomPageResult
import app.url.UrlBuilder
import com.quameza.romsdk.internal.config.ApiConfig
import com.quameza.romsdk.internal.config.SdkConstants
import com.quameza.romsdk.internal.network.MergeGamesRequest
import com.sybetro.model.Acc
import com.sybetro.model.Config
import java.io.IOException
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.UUID
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Base for a reference count stored as a raw int: the count lives in the upper bits (raw ushr 1)
 * and the low bit must be clear, except raw values 2 and 4 are always accepted.
 */
abstract class RefCountedFetcher {
    constructor()

    @Suppress("UNUSED_PARAMETER")
    constructor(mode: Int)

    abstract fun onUnsupported(unsupported: UnsupportedOperationException)

    abstract fun onIoError(cause: IOException)

    abstract fun onResult(callback: Boolean)
    abstract val valueOffset: Long
    abstract val countUpdater: AtomicIntegerFieldUpdater<ReferenceKey>

    /**
     * Each unit of count is two raw units, so n = 3 adds 6 to the raw field.
     */
    fun increment(instance: ReferenceKey, n: Int) = IoUtils.checkPositive(n, "increment").let { incrementBy(instance, n, n shl 1) }

    fun incrementBy(instance: ReferenceKey, n: Int, delta: Int) {
        val prev = countUpdater.getAndAdd(instance, delta)
        // An odd raw value other than 2 or 4 is rejected after the add has already been applied;
        // the addition is not undone on this path.
        if (prev != 2 && prev != 4 && (prev and 1) != 0) {
            throw CountException(0, n)
        }
        // Overflow: undo the addition and fail
        if (prev <= 0 && prev + delta >= 0 || prev >= 0 && prev + delta < prev) {
            countUpdater.getAndAdd(instance, -delta)
            // Reports the count as it was before the add, or 0 if the raw value was odd.
            throw CountException(if (prev == 2 || prev == 4 || (prev and 1) == 0) prev ushr 1 else 0, n)
        }
    }

    /**
     * Returns true only when this call released the last n references; returns false while
     * references remain.
     */
    fun decrement(instance: ReferenceKey, n: Int): Boolean {
        val offset = valueOffset
        // When an offset is available the first read goes through ValueLookup, otherwise through
        // the updater; either way the compareAndSet below rejects a stale value and falls back to
        // the loop.
        val prev = if (offset != -1L) {
            ValueLookup.lookup(instance, offset)
        } else countUpdater[instance]
        IoUtils.checkPositive(n, "decrement")
        // Throws before any write if the raw value has its low bit set.
        val k = toCount(prev, n)
        return if (n == k) {
            // Final release: set the raw count to 1
            countUpdater.compareAndSet(instance, prev, 1) || decrementLoop(instance, n)
        } else if (n < k && countUpdater.compareAndSet(instance, prev, prev - (n shl 1))) {
            false
        } else decrementLoop(instance, n)
    }

    /**
     * Retries the compareAndSet until it succeeds, yielding between attempts; releasing more than
     * the current count throws with the count and -n.
     */
    fun decrementLoop(instance: ReferenceKey, n: Int): Boolean {
        while (true) {
            val prev = countUpdater[instance]
            val needed = toCount(prev, n)
            return when {
                // Raw 1 marks the released state; being odd, any later increment or decrement on
                // it throws.
                n == needed -> if (countUpdater.compareAndSet(instance, prev, 1)) true else {
                    Thread.yield()
                    continue
                }
                n < needed -> {
                    if (countUpdater.compareAndSet(instance, prev, prev - (n shl 1))) false else {
                        Thread.yield()
                        continue
                    }
                }
                else -> throw CountException(needed, -n)
            }
        }
    }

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
            SdkState.getAppSettings()
            Logger.i(
                "INIT",
                "Start getting merge game list, merge game mode: " + true
            )
            if (!SdkState.isInitialized()) {
                listener.onComplete(
                    RomFailure(
                        RomErrorCode.ERR_STATE_ERROR,
                        "Please apply app settings first."
                    )
                )
                return
            }
            if (refresh) {
                hasMore = true
                page = 0
            }
            // Page 0 may be requested before readiness; later pages require it.
            if (!SdkState.isReady() && page != 0) {
                listener.onComplete(
                    RomFailure(
                        RomErrorCode.ERR_STATE_ERROR,
                        "Please call init first."
                    )
                )
                return
            }
            SdkState.getAppSettings()
            if (!hasMore) {
                // 不再有更多游戏
                listener.onComplete(
                    RomPageResult(false, emptyList())
                )
                return
            }
            // The set keeps the first occurrence of each cached package name, in insertion order.
            val packageSet = LinkedHashSet<String>()
            packageSet.addAll(GameCache.packageNames)
            val packages = ArrayList<String>(packageSet)
            val requestPage = page
            val responseListener = GameListCallback(listener)
            val config = ApiConfig
            val appId = SdkConstants.appId
            val url = UrlBuilder.build(ApiEndpoints.getBaseUrl(), "/v4/game/list")
            val params = JSONObject()
            try {
                // With no cached packages the "packages" key is omitted and only "page" is sent.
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
            // The result is cached in deviceId, so the prefix below is applied once per process.
            if (deviceId != null) return deviceId!!
            val prefs = RomConfigStore.prefs
            deviceId = if (prefs.getBoolean("android_id", true)) {
                val id = Settings.Secure.getString(
                    AppContext.getContext2().contentResolver,
                    Settings.Secure.ANDROID_ID
                )
                // Falls back to a persisted random UUID when ANDROID_ID is null, empty, shorter
                // than 15 characters, or equal to this specific value.
                if (id == null || id == "" || "9774d56d682e549c" == id || id.length < 15) {
                    var uuid = prefs.getString("uuid", null)
                    if (!ValidationUtils.isValid(uuid)) {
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
                if (!ValidationUtils.isValid(uuid)) {
                    uuid = UUID.randomUUID().toString()
                    prefs.edit().putString("uuid", uuid).apply()
                }
                uuid
            }
            // Prefixes the chosen id, e.g. "abc..." becomes "demosdk:abc...".
            deviceId = "demosdk:$deviceId"
            return deviceId!!
        }

        @JvmStatic
        fun getScore(config: Config, acc: Acc, isp_match: Float, num: Int): Int {
            // A full ISP match scores zero and skips every other term.
            if (isp_match == 1.0f) {
                return 0
            }

            // 1. ping score
            var score = 0
            // Ping scores config.ping - num when num is within config.ping, and zero beyond it.
            score += if (num > config.ping) {
                0
            } else {
                config.ping - num
            }

            // 2. loss score
            score += ((1.0f - isp_match) * config.loss).toInt()

            // 3. load score
            val limit0 = (acc.total * config.loadThreshold).toInt()
            if (acc.online < limit0) {
                score += config.load
            } else if (acc.online > acc.total) {
                DebugLog.logDebug("getScore: mission impossible")
            } else if (acc.total == limit0) {
                return 0
            } else {
                score += ((1.0f - (acc.online - limit0).toFloat() / (acc.total - limit0).toFloat()) * config.load).toInt()
            }

            // 4. weight score
            return score + config.isp * acc.weight / 100
        }

        /** Extract the count from a rawState  */
        @JvmStatic
        fun toCount(rawState: Int, n: Int): Int {
            // Shifting with ushr keeps the count non-negative for the accepted raw values.
            return if (rawState == 2 || rawState == 4 || rawState and 1 == 0) rawState ushr 1 else {
                throw CountException(0, -n)
            }
        }
    }
}
