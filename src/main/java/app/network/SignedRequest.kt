/*
 * Builds a Volley request that signs its query and body, sends encrypted bodies, and parses a JSON
 * envelope into `ApiResponse<T>`. The constructor sorts and URL-encodes the parameters and picks
 * the body. It computes a native signature from the URL, the query, the hashed device id, a
 * seconds timestamp and the encoded body. It also installs a failure-logging listener on the
 * callback. `getHeaders` merges the device, user, locale and attribution headers from
 * `HeaderBuilder` with the content type, the timestamp Seed and the signature, while `getBody`
 * gzips and AES-GCM encrypts the body. `setRequestQueue` records the start time for the failure
 * logs, and `parseNetworkResponse` stores a rotated token, keeps the trace id, optionally decrypts
 * and gunzips, and turns any throwable into a `ParseError`.
 */
package app.network

import kotlinx.coroutines.Dispatchers
import android.content.Context
import android.os.SystemClock
import app.analytics2.EventLogger as AppAnalytics
import app.analytics4.AnalyticsLogger
import app.analytics4.AttributionTracker
import app.boost.core2.BoostTaskFactory
import app.boost.core2.DeviceUtils
import app.boost.core2.DnsConfigHolder
import app.bootstrap.SelectedAppRepository
import app.network2.MmkvStore
import com.android.volley.VolleyLog
import app.config.ConfigHolder
import app.feedback4.AppLogger
import app.holder.OkHttpStack
import app.login.callbacks.ConfigFactory
import app.network.base.BaseRequest
import com.android.volley.toolbox.HttpHeaderParser
import config.ConfigSerializer
import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.google.gson.JsonObject
import app.http.RequestParam
import com.android.volley.RequestQueue
import app.network2.AesGcmCipher
import app.network2.AppContext
import app.network2.AppPreferences
import app.network2.DeviceInfoUtils
import app.network2.LocaleManager
import app.network2.LocalStore
import app.network2.NetworkTypeUtils
import app.network2.NoSniManager
import app.network2.ResolutionRecordCoroutine
import app.network2.screenSizeCoroutine
import app.network2.SimCarrierChecker
import app.network2.UploadExceptionJob
import app.ui.text.CoroutineLauncher
import app.ui.text.JsonUtils2
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.sybetro.utils.Utils
import com.jalvevio.network.response.ConfigResponse
import com.jalvevio.utils.NativeUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.jalvevio.BuildConfig
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.Locale
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import org.json.JSONObject
import subscription.UserSession

open class SignedRequest<T : JsonData>(
    method: Int,
    url: String?,
    params: Array<RequestParam>?,
    body: String?,
    listener: SessionCallback<T>?,
    private val gzipBody: Boolean
) : BaseRequest<ApiResponse<T>>(
    method, url, params, listener, listener
) {


    /**
     * Seconds since the epoch, fixed once at construction; the same string is signed and sent as
     * the Seed header, so a retry carries the original time. For example, 1234567890123 ms becomes
     * "1234567890".
     */
    private val timestamp: String = (System.currentTimeMillis() / 1000).toString()
    /**
     * Kept so `parseData` can read T from the callback's generic superclass when `SignedRequest`
     * is used without a subclass.
     */
    private val callbackClass: Class<*>? = listener?.javaClass
    private val sign: String
    private val requestBody: String?
    var responseSize = -1
    /**
     * Filled from the Ssvpn-Trace-Id response header; null when the server sends none.
     */
    var traceId: String? = null
    /**
     * Set from `elapsedRealtime` in `setRequestQueue`; it is 0 before that, so a failure logged
     * earlier shows time since boot.
     */
    var startTime: Long = 0

    init {
        val param = StringBuilder()
        if (params != null) {
            // Sorts the caller's array in place, so the caller sees the reordered parameters
            // afterwards.
            Arrays.sort(params) { t1, t2 -> ElementCollector(0).invoke(t1, t2) as Int }
            for (entry in params) {
                if (param.isNotEmpty()) {
                    param.append("&")
                }
                // A parameter with a null value is written as its bare encoded name with no "=",
                // e.g. (a,"1"),(flag,null) gives "a=1&flag".
                val placeHolder = if (null == entry.value) "${ConfigHolder.encode(entry.name)}"
                else "${ConfigHolder.encode(entry.name)}=${ConfigHolder.encode(entry.value)}"
                param.append(placeHolder)
            }
        }

        // POST (1) and PUT (2) always send a body, an empty JSON object if none was given
        requestBody = if (body == null && (method == 1 || method == 2)) {
            JSONObject().toString()
        } else {
            body
        }

        // Used only for logging; when there are no parameters it shows the body instead, so a POST
        // carrying only JSON logs that JSON.
        var stringParam = param.toString()
        if (requestBody != null && stringParam.isEmpty()) {
            stringParam = requestBody
        }

        // Maps the Volley method constants to names for the debug log; any other value, such as
        // -1, logs as DEPRECATED_GET_OR_POST.
        val smethod = when (method) {
            0 -> "GET"
            1 -> "POST"
            2 -> "PUT"
            3 -> "DELETE"
            4 -> "HEAD"
            5 -> "OPTIONS"
            6 -> "TRACE"
            7 -> "PATCH"
            else -> "DEPRECATED_GET_OR_POST"
        }
        BoostTaskFactory.logDebug(StringBuilder().append(smethod, " api: ", url, "\tparams: ", stringParam).toString())

        // Signature over the sorted query, the hashed device id, the timestamp and the encoded body
        sign = NativeUtils.getNativeAPI(
            url ?: "",
            param.toString(),
            Utils.md5(DeviceInfoUtils.getDeviceId()
                .uppercase(Locale.ROOT))?.uppercase(Locale.ROOT) ?: "",
            timestamp,
            if (requestBody != null) {
                ConfigHolder.encode(requestBody)
            } else {
                null
            }
        )

        // Calls the overridable `getHeaders` during construction, before any subclass initializer
        // has run, and gives the callback a snapshot of the headers taken at that moment.
        listener?.headers = getHeaders()
        // The listener captures `url` and `stringParam` from the constructor, so failure logs show
        // the same parameters as the debug line.
        listener?.listener = object : Listener {
            override fun getSignedRequest(): SignedRequest<*> = this@SignedRequest

            override fun mode(): String = url ?: ""

            override fun onApiError(
                error: ErrorApiResponse<*>,
                code: Int?,
                traceId: String?
            ) {
                // Elapsed time runs from enqueue (`startTime`) to the callback, in milliseconds.
                val timeCost = SystemClock.elapsedRealtime() - startTime
                AppLogger.Logger.error(
                    "NETWORK",
                    "Request failed(code:${code}/${timeCost}ms, traceId:$traceId ${networkMode(this@SignedRequest,url ?: "")}}):{\"url\":\"${getUrl()}\", \"response\":\"${if (error.code != -1) {
                        error.toString()
                    } else {
                        error.message
                    }}} param:$stringParam"
                )
            }

            override fun onNetworkError(error: VolleyError) {
                error.printStackTrace()
                val timeCost = SystemClock.elapsedRealtime() - startTime
                // The status code and the trace id both come from the network response and log as
                // null when no response exists; the status falls back to the text "null code".
                AppLogger.Logger.error(
                    "NETWORK",
                    "Request error(code:${error.networkResponse?.statusCode}/${timeCost}ms, traceId:${error.networkResponse?.headers?.get("Ssvpn-Trace-Id")} ${networkMode(this@SignedRequest,url ?: "")}):{\"url\":\"${getUrl()}\", \"message\":\"${error.message}\", \"status\":${if (error.networkResponse != null) error.networkResponse?.statusCode else "null code"}}"
                )
            }
        }

        // Apply the cached endpoint id to the request config when it differs
        if (cachedEndpointId > 0) {
            // The replacement happens only when the stored value is positive, differs from the
            // current timeout, and the policy is a `DefaultRetryPolicy`. The new policy uses the
            // value in ms, the default retry count and the old backoff multiplier. For example,
            // 15000 against 2500 gives a 15000 ms timeout.
            val current = retryPolicy
            if (cachedEndpointId.toInt() != current.currentTimeout) {
                val config = current as? DefaultRetryPolicy
                if (config != null) {
                    retryPolicy = DefaultRetryPolicy(cachedEndpointId.toInt(), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, config.backoffMultiplier)
                }
            }
        }
    }

    /**
     * Assembles the header maps shared by every request, and caches several device values in
     * static fields on first use.
     */
    object HeaderBuilder {
        @Suppress("UNCHECKED_CAST")
        val commonHeaders: HashMap<String, String> by lazy { HashMap(ConfigFactory(1).invoke() as Map<String, String>) }

        /**
         * Reads the session id from the key-value store until one is found; while none is stored,
         * every call reads the store again.
         */
        fun getSessionId(): String? {
            if (sessionId == null) {
                sessionId = LocalStore.getKvStore().getString("session_id", null)
            }
            return sessionId
        }

        fun buildHeaders(context: Context): HashMap<String, String> {
            return HashMap<String, String>().apply {
                // With DnsConfigHolder.enabled turned off the map comes back empty, and getHeaders
                // then adds only Content-Type, Seed and Sign.
                if (!DnsConfigHolder.enabled) {
                    return@apply
                }
                putAll(commonHeaders)

                getSessionId()?.let { sid -> put("SID", sid) }
                if (null == token) {
                    token = AppPreferences.getMmkv().getString("token", null)
                }
                token?.let { t -> put("Token", t) }

                // The first call measures the resolution synchronously from display metrics, e.g.
                // "(1080 x 2400)". A later call starts one background `ResolutionRecordCoroutine`,
                // guarded by `recordedFlag`.
                if (DeviceInfoUtils.cachedValue.isEmpty()) {
                    DeviceInfoUtils.cachedValue = "(${AppContext.getContextOrFallback().getResources().displayMetrics.widthPixels} x ${AppContext.getContextOrFallback().getResources().displayMetrics.heightPixels})"
                } else if (!DeviceInfoUtils.recordedFlag) {
                    DeviceInfoUtils.recordedFlag = true
                    CoroutineLauncher.launch(Dispatchers.IO, ResolutionRecordCoroutine(2, null))
                }
                put("Resolution", DeviceInfoUtils.cachedValue)

                // Follows the same pattern as the resolution. `Locale.ENGLISH` keeps the decimal
                // separator a dot, so a diagonal of 6.4 is sent as "6.40".
                if (DeviceInfoUtils.screenSize.isEmpty()) {
                    DeviceInfoUtils.screenSize = String.format(Locale.ENGLISH, "%.2f", DeviceUtils.getScreenDiagonalInches(AppContext.getContextOrFallback()))
                } else if (!DeviceInfoUtils.screenSizeLoading) {
                    DeviceInfoUtils.screenSizeLoading = true
                    CoroutineLauncher.launch(Dispatchers.IO) { screenSizeCoroutine() }
                }
                put("ScreenSize", DeviceInfoUtils.screenSize)

                // Sends the language plus the default locale's country, e.g. "en_US", or the
                // language alone when the country is empty.
                put("Locale", if (Locale.getDefault().country.isEmpty()) {
                    "${LocaleManager.getLanguage2()}"
                } else {
                    "${LocaleManager.getLanguage2()}_${Locale.getDefault().country}"
                })

                put("DeviceId", DeviceInfoUtils.getDeviceId())

                SensorsDataAPI.sharedInstance().distinctId?.let { distinctId -> put("DistinctId", distinctId) }

                // SecTag is the DeviceId just stored, uppercased, MD5-hashed and uppercased again,
                // which is the same value the constructor feeds into the signature.
                put("SecTag", Utils.md5(get("DeviceId")?.uppercase(Locale.ROOT))
                    ?.uppercase(Locale.ROOT) ?: "")

                put("NetworkType", NetworkTypeUtils.getRecordNetworkType("UNKNOWN", "WIFI"))

                // Debug builds with that package name get a fixed operator. Other non-release
                // builds prefer a stored fake operator and fall back to the SIM, while release
                // builds read only the SIM. A null result omits the header.
                val operator =
                    if (BuildConfig.BUILD_TYPE.equals("debug") && context.applicationInfo.packageName == "com.jalvevio") {
                        "310260"
                    } else {
                        if (!BuildConfig.BUILD_TYPE.equals("release")) {
                            AppPreferences.getFakeSimOperator()
                                    ?: SimCarrierChecker.getSimOperator2()
                        } else {
                            SimCarrierChecker.getSimOperator2()
                        }
                    }
                operator?.let { op -> put("Operator", op) }

                // A cached offset is used at once and refreshed in the background; without one the
                // offset is fetched inline, and a null result omits the header.
                val timezone = if (null != AppAnalytics.timezoneOffset) {
                    CoroutineLauncher.launch(Dispatchers.IO) { AppAnalytics.refreshTimezoneOffset() }
                    AppAnalytics.timezoneOffset
                } else {
                    AppAnalytics.fetchTimezoneOffset()
                }
                if (null != timezone) {
                    put("TimeZoneOffset", timezone!!)
                }

                // User headers are added only when user info exists; a null `validUid` is sent as
                // an empty string, and the membership states are skipped when absent.
                val userInfo = UserSession.getInstance().getUserInfo()
                userInfo?.let { info ->
                    put("SafeshellUUID", info.uuid)
                    put("SafeshellUID", info.validUid ?: "")
                    info.membership?.vipState?.let { vipState -> put("VipState", vipState) }
                    info.membership?.subscriptionState?.let { subState -> put("SubscriptionState", subState) }
                    put("SignState", info.userLoginType)
                }

                // The media source is omitted when unset, while the other three attribution values
                // are always sent, as an empty string when missing.
                LocalStore.getKvStore().getString("appsflyer_media_source", null)?.let { mediaSource ->
                    put("MediaSource", mediaSource)
                }
                put("UserSource", LocalStore.getKvStore().getString("appsflyer_user_source", null) ?: "")
                put("UserPromotion", LocalStore.getKvStore().getString("appsflyer_user_promotion", null) ?: "")
                put("UserContent", LocalStore.getKvStore().getString("appsflyer_user_content", null) ?: "")

                // Takes the analytics SDK's anonymous id, then the stored one, then an empty
                // string, so the header is always present.
                val anonymousId = SensorsDataAPI.sharedInstance().anonymousId
                    ?: MmkvStore.of("safeshell_devices_group").getString("anonymous_id", "") ?: ""
                put("AnonymousID", anonymousId)

                AppsFlyerLib.getInstance().getAppsFlyerUID(context)?.let { afId -> put("AppsFlyerID", afId) }
                // The Firebase instance id arrives asynchronously. The request that starts the
                // fetch goes without FirebaseID, and later requests include it once the listener
                // has stored it.
                if (null == AnalyticsLogger.lastEvent) {
                    FirebaseAnalytics.getInstance(context).appInstanceId.addOnSuccessListener { firebaseId -> AnalyticsLogger.lastEvent = firebaseId }
                }
                AnalyticsLogger.lastEvent?.let { firebaseId -> put("FirebaseID", firebaseId) }

                AttributionTracker.userSource?.let { campaign -> put("Campaign", campaign) }
            }
        }

        /**
         * Builds a smaller header set with different header names; unlike `buildHeaders` it does
         * not check `DnsConfigHolder.enabled` and it takes its context from `AppContext`.
         */
        fun buildDefaultHeaders(): HashMap<String, String> {
            return HashMap<String, String>().apply {
                put("Locale", if (Locale.getDefault().country.isEmpty()) {
                    "${LocaleManager.getLanguage2()}"
                } else {
                    "${LocaleManager.getLanguage2()}_${Locale.getDefault().country}"
                })
                val operator =
                    if (BuildConfig.BUILD_TYPE.equals("debug") && AppContext.getContextOrFallback().applicationInfo.packageName == "com.jalvevio") {
                        "310260"
                    } else {
                        if (!BuildConfig.BUILD_TYPE.equals("release")) {
                            AppPreferences.getFakeSimOperator()
                                    ?: SimCarrierChecker.getSimOperator2()
                        } else {
                            SimCarrierChecker.getSimOperator2()
                        }
                    }
                operator?.let { op -> put("Operator", op) }
                val userInfo = UserSession.getInstance().getUserInfo()
                userInfo?.let { info ->
                    put("SafeshellUUID", info.uuid)
                    put("SafeshellUID", info.uid)
                }
                getSessionId()?.let { sid -> put("SafeShellSID", sid) }
                put("SafeShellDeviceId", DeviceInfoUtils.getDeviceId())
                // Sends "1" only when the loaded config enables limited-free mode, and "0" when it
                // is off or no config has loaded yet.
                val isLimitedFree = SelectedAppRepository.configLiveData.value?.switches?.isLimitFreeEnable() ?: false
                put("SafeShellLimitedFree", if (isLimitedFree) "1" else "0")
            }
        }
    }

    /** Reports a failed request of this object (set on its SessionCallback). */
    interface Listener {
        fun onApiError(error: ErrorApiResponse<*>, code: Int?, traceId: String?)
        fun onNetworkError(error: VolleyError)
        fun getSignedRequest(): SignedRequest<*>
        fun mode(): String
    }

    companion object {
        /**
         * Shared by every request and thread; the token is replaced and persisted by
         * `parseNetworkResponse` when the server sends a new one.
         */
        @Volatile
        @JvmField
        var sessionId: String? = null
        @Volatile
        @JvmField
        var token: String? = null

        /**
         * A value of -1 or less means no override; the constructor applies any positive value as a
         * timeout in ms.
         */
        @JvmField
        var cachedEndpointId: Long = -1

        /**
         * Returns "cronet" while a Cronet engine exists, otherwise "noSni:true" or "noSni:false"
         * depending on `NoSniManager` for the given domain.
         */
        fun networkMode(req: SignedRequest<*>, domain: String): String =
            if (OkHttpStack.cronetFactory.netEngine != null) {
                "cronet"
            } else {
                "noSni:${NoSniManager.isNoSniUrl(domain)}"
            }
    }

    final override fun setRequestQueue(queue: RequestQueue): Request<*> {
        // Volley calls this when the request is added to a queue, so failure times exclude the
        // time spent before enqueue.
        startTime = SystemClock.elapsedRealtime()
        return super.setRequestQueue(queue)
    }

    /**
     * Returns null for null input. Otherwise it deserializes into T and, when the result
     * `hasData`, lets it parse the raw JSON again itself. The superclass it reads must be
     * parameterized, or the cast or the `!!` throws, and `parseNetworkResponse` turns that into a
     * `ParseError`.
     */
    fun parseData(rawData: String?): T? {
        if (rawData == null) {
            return null
        }
        // The type argument is read from the direct superclass of a subclass that fixes T; a plain
        // SignedRequest takes it from its callback's superclass (SessionCallback<T>).
        val superClass = (if (javaClass == SignedRequest::class.java) callbackClass else javaClass)?.genericSuperclass as ParameterizedType?
        val fieldType = superClass!!.actualTypeArguments[0]
        val data: T? = JsonUtils2.fromJson(ConfigSerializer(), rawData, fieldType) as T?
        if (data != null && data.hasData()) {
            if (rawData.isNotEmpty()) {
                data.parseJson(rawData)
            }
        }
        return data
    }

    @Throws(InvalidAlgorithmParameterException::class)
    final override fun getBody(): ByteArray? {
        if (requestBody != null) {
            try {
                val encrypted = AesGcmCipher.encrypt(
                    DnsConfigHolder.gzipCompress(requestBody.toByteArray(charset("utf-8")))!!
                )
                return encrypted
            } catch (e: IOException) {
                VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8")
                e.printStackTrace()
            } catch (e: NoSuchAlgorithmException) {
                VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8")
                e.printStackTrace()
            } catch (e: InvalidKeyException) {
                VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8")
                e.printStackTrace()
            } catch (e: NoSuchPaddingException) {
                VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8")
                e.printStackTrace()
            } catch (e: BadPaddingException) {
                VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8")
                e.printStackTrace()
            } catch (e: IllegalBlockSizeException) {
                VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8")
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Used for every request, and also written into the Content-Type header by `getHeaders`.
     */
    final override fun getBodyContentType(): String = "text/plain; charset=utf-8"

    /**
     * Returns a fresh map on each call; Content-Type, Seed and Sign are put last, so they override
     * any common header of the same name.
     */
    override fun getHeaders(): HashMap<String, String> {
        val context: Context = AppContext.getContextOrFallback()
        return HeaderBuilder.buildHeaders(context).apply {
            put("Content-Type", bodyContentType)
            put("Seed", timestamp)
            put("Sign", sign)
        }
    }

    @Throws(InvalidAlgorithmParameterException::class)
    final override fun getPostBody(): ByteArray? {
        return getBody()
    }

    final override fun parseNetworkResponse(response: NetworkResponse): Response<ApiResponse<T>> {
        try {
            responseSize = response.data.size
            // A Token header that differs from the cached token replaces it in memory and in
            // preferences, so headers built afterwards send the new token.
            val token = response.headers?.get("Token")
            if (token != null && token != Companion.token) {
                Companion.token = token
                Companion.token = token
                val mmkv = AppPreferences.getMmkv()
                mmkv.putString("token", token)
            }
            response.headers?.get("Ssvpn-Trace-Id")?.also { tid ->
                traceId = tid
            }
            try {
                // With `gzipBody` set, the data is decrypted and then gunzipped; otherwise it is
                // decoded directly with the platform default charset.
                val jsonString: String = if (gzipBody) {
                    String(DnsConfigHolder.gzipDecompress(AesGcmCipher.decrypt(response.data))!!)
                } else {
                    String(response.data)
                }
                getUrl()
                getHeaders()
                // The envelope must hold "code", "message" and "data"; "data" is serialized back
                // to a string and parsed into T, and a missing code or message throws, which
                // becomes a `ParseError`.
                val responseJson = Gson().fromJson(jsonString, JsonObject::class.java)
                val data: T?
                try {
                    data = parseData(responseJson.get("data")?.toString())
                } catch (e: OutOfMemoryError) {
                    // An out-of-memory error is uploaded in the background with the URL and then
                    // rethrown; the outer Throwable catch still turns it into a `ParseError`.
                    val oomException =
                        OutOfMemoryError("network response parse json catch oom error, url=${getUrl()}\n$e")
                    CoroutineLauncher.launch(
                        Dispatchers.IO,
                        UploadExceptionJob(oomException, null)
                    )
                    throw e
                }
                return Response.success(
                    ApiResponse(
                        responseJson.get("code").asInt,
                        responseJson.get("message").asString,
                        data
                    ),
                    HttpHeaderParser.parseCacheHeaders(response)
                )
            } catch (e: ClassCastException) {
                // Replaces the cast failure with a message about the response data class; the
                // outer catch wraps it as a `ParseError`.
                throw ClassCastException("Response data class should extends BaseNetworkResponse")
            }

        } catch (e: Throwable) {
            // Every failure, including errors, reaches the callers as a failed Response rather
            // than an exception.
            return Response.error(ParseError(e))
        }

    }


}
