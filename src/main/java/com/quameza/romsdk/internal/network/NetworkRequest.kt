/*
 * Base for the SDK's Volley requests. The constructor links the caller's callback to a logging
 * parent, stamps a seconds-based seed, reloads the session id and signs over the sorted
 * parameters, the seed and a body digest. When Volley sends the request, getBody gzips, encrypts
 * with the device id and Base64-encodes the body, and getHeaders adds device, locale, user and
 * session fields plus Seed and Sign. parseNetworkResponse reverses that encoding, and Gson maps
 * the JSON onto the subclass's type argument, which deliverResponse passes to the callback. The
 * companion's sessionId and buildHeaders are shared with every request and with
 * RomSdkDownloadRequest.
 */
package com.quameza.romsdk.internal.network

import androidx.core.os.LocaleListCompat
import com.google.gson.reflect.TypeToken
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.util.Base64
import app.boost.core2.AppContext
import app.boost.core2.DnsConfigHolder
import app.boost2.BaseNetworkCallback
import app.boost2.RefCountedFetcher
import app.boost2.RomConfigStore
import app.boost2.StringMapTypeToken
import app.boost2.UsageSortComparator
import app.config.ConfigHolder
import app.feedback.Logger
import com.quameza.romsdk.internal.network.response.FailureResponse
import com.quameza.romsdk.internal.network.response.NetworkResponse
import com.sybetro.utils.NativeUtils
import com.google.gson.Gson
import app.network.base.BaseRequest
import config.ConfigSerializer
import app.http.RequestParam
import org.json.JSONObject
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyLog
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.VolleyError
import java.lang.reflect.ParameterizedType
import java.nio.charset.Charset
import java.util.Arrays

/** Base network request with signed, encrypted payloads */
open class NetworkRequest<T : NetworkResponse>(
    type: Int,
    url: String?,
    params: Array<RequestParam>?,
    body: String?,
    callback: BaseNetworkCallback?
) : BaseRequest<T>(type, url, params, callback, callback) {

    /**
     * Signature set by signRequest; it stays null if the native call throws, and getHeaders then
     * sends the text "null".
     */
    @JvmField
    var sign: String? = null

    /**
     * Elapsed-realtime milliseconds taken when the request joins a queue; the parent callback
     * subtracts it to log durations, and it is 0 before that.
     */
    @JvmField
    var startTime: Long = 0

    /**
     * Byte count of the raw encrypted response, set in parseNetworkResponse; -1 until a response
     * has been parsed.
     */
    @JvmField
    var responseSize = -1

    @JvmField
    var maxRetries = 2

    @JvmField
    val callback: BaseNetworkCallback? = callback

    /**
     * signRequest sorts this array in place, so the caller's array is reordered too.
     */
    @JvmField
    val params: Array<RequestParam>? = params

    /** request time in seconds, part of the signature */
    @JvmField
    var seed: String? = null

    /**
     * Plain JSON text before encryption; its digest feeds the signature, and getBody encrypts it
     * anew on each call.
     */
    @JvmField
    val requestBody: String?

    final override fun setRequestQueue(requestQueue: RequestQueue?): Request<*> {
        // Volley calls setRequestQueue when the request is added to a queue, so the logged
        // durations start at enqueue rather than at send.
        startTime = SystemClock.elapsedRealtime()
        return super.setRequestQueue(requestQueue)
    }

    init {
        if (callback != null) {
            // Links the callback back to this request and gives it a parent whose handlers log the
            // duration and outcome of the call.
            callback.next = this
            callback.parent = object : BaseNetworkCallback() {
                override fun notifyError(volleyError: VolleyError) {
                    val spendTime = SystemClock.elapsedRealtime() - startTime
                    val networkResponse = volleyError.networkResponse
                    // Without a networkResponse from Volley, status is logged as 0 and the body as
                    // null.
                    val statusCode = if (networkResponse != null) networkResponse.statusCode else 0
                    val errors =
                        if (networkResponse != null) String(networkResponse.data) else null
                    volleyError.printStackTrace()
                    Logger.i(
                        "DATA",
                        "request error(speed: " + spendTime + "ms, " + "url: " + url + ", message: " + volleyError.message + ", body: " + errors + ", status: " + statusCode + ")"
                    )
                }

                override fun notifyFailure(response: FailureResponse<*>) {
                    val speed = SystemClock.elapsedRealtime() - startTime
                    Logger.i(
                        "NETWORK",
                        "request failed(speed: " + speed + "ms, " + "url: " + url + ", response: " + response + ")"
                    )
                }

                override fun notifySuccess(response: NetworkResponse) {
                    val speed = SystemClock.elapsedRealtime() - startTime
                    Logger.d(
                        "NETWORK",
                        "request succeed(spend: " + speed + "ms, " + "size: " + responseSize + "bytes" + ", url: " + url + ")"
                    )
                }
            }
        }

        // Whole seconds since the epoch as text, e.g. 1234567 ms gives "1234"; the same value is
        // signed and sent as the Seed header.
        seed = (System.currentTimeMillis() / 1000L).toString()

        // reload the session id from storage for every request
        sessionId = RomConfigStore.prefs.getString("session_id", null)

        // methods 1 and 2 carry a body, so they get an empty JSON object by default
        requestBody =
            if (body == null && (type == 1 || type == 2)) JSONObject().toString() else body

        // Must stay last: the signature uses seed and requestBody, both assigned just above, and
        // seed!! would throw if it ran first. For example, type 1 with a null body signs the
        // digest of "{}".
        signRequest()
    }

    /**
     * Joins the params, ordered by UsageSortComparator(1), as key=value pairs separated by &, e.g.
     * two params give "k1=v1&k2=v2" in comparator order. It then passes that string, the seed and
     * the body digest (null when there is no body) to the native signer.
     */
    fun signRequest() {
        // sign parameters
        val pq = StringBuilder()
        val params = this.params
        // parameter sorting
        if (params != null) {
            Arrays.sort(params, UsageSortComparator(1))
            for (param in params) {
                // The & goes only between pairs, so the string has no leading separator.
                if (pq.length != 0) pq.append("&")
                // With no allowed set, Uri.encode escapes everything except letters, digits and
                // -_.!~*'(), so a space becomes %20 and & or = inside a value cannot split a pair.
                pq.append(
                    Uri.encode(param.key, null) + "=" + Uri.encode(
                        param.value, null
                    )
                )
            }
        }

        // generate sign string
        try {
            // seed is non-null because init assigns it first; if anything here throws, it is only
            // logged and sign keeps its earlier value, which is null on the first call.
            sign = NativeUtils.getNativeAPI(
                pq.toString(),
                seed!!,
                if (this.requestBody != null) ConfigHolder.digest(requestBody) else null
            )
        } catch (ex: Throwable) {
            Logger.i("NETWORK", ex.toString())
            Logger.i(
                "NETWORK",
                "getNativeAPI failed" + ex.message
            )
        }
    }

    /** handle response */
    public override fun deliverResponse(response: T) {
        // Volley calls this with the parsed result; if there is no callback, the result is
        // dropped.
        if (this.callback != null) this.callback.handleResponse(response)
    }

    /** parse data */
    fun parseResponse(json: String): T? {
        // T comes from the direct superclass's type argument, so the concrete class must extend
        // NetworkRequest<SomeResponse> directly, as the request classes here do; otherwise the
        // cast fails.
        val type =
            (this.javaClass.getGenericSuperclass() as ParameterizedType).actualTypeArguments[0]
        val configSerializer = ConfigSerializer()
        var data: T? = null
        try {
            val gson = ConfigSerializer.gson
            data = gson.fromJson(json, TypeToken.get(type) as TypeToken<T>)
        } catch (e: com.google.gson.JsonSyntaxException) {
            // Malformed JSON is printed and yields null, and parseNetworkResponse still wraps that
            // null in Response.success.
            e.printStackTrace()
        }
        return data
    }

    /** get request body */
    final override fun getBody(): ByteArray? {
        // Requests without a body, such as type 0 built with a null body, send nothing.
        if (this.requestBody == null) return null
        try {
            // The steps are gzip, then ConfigHolder.encrypt with the device id, then Base64 with
            // NO_WRAP so the text has no line breaks; parseNetworkResponse undoes them in reverse
            // order.
            val bytes = ConfigHolder.encrypt(
                RefCountedFetcher.getDeviceId(),
                DnsConfigHolder.gzipCompress(this.requestBody.toByteArray())
            )
            val di = Base64.encode(bytes, Base64.NO_WRAP)
            Logger.d(
                "NETWORK",
                "Initiate request(" + getUrl() + ") size: " + di.size + "bytes"
            )
            return di
        } catch (var9: Exception) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8")
            Logger.i("NETWORK", var9.toString())
        }

        // After any failure the error is logged and null is returned, so Volley sends the request
        // with no body.
        return null
    }

    /** get request body content type */
    final override fun getBodyContentType(): String {
        return "text/plain; charset=utf-8"
    }

    /** get request headers */
    override fun getHeaders(): MutableMap<String, String> {
        // Starts from the shared buildHeaders map and then adds Content-Type, Seed, Sign and fixed
        // host fields; these later puts replace any key of the same name from buildHeaders,
        // including stored extra headers.
        val context = AppContext.getContext2()
        val headers = buildHeaders(context)
        // content-type
        headers.put("Content-Type", "text/plain; charset=utf-8")
        // seed 与 sign
        headers.put("Seed", seed.toString())
        headers.put("Sign", sign.toString())
        // 放到签名之后设置
        headers.put("HostVersionCode", 0L.toString())
        headers.put("HostVersionName", "")
        headers.put("HostPackageName", context.packageName)

        // The map is built with nullable types; the unchecked cast passes null values, such as a
        // missing SID, through unchanged.
        @Suppress("UNCHECKED_CAST")
        return headers as MutableMap<String, String>
    }

    /** get request body raw data */
    final override fun getPostBody(): ByteArray? {
        // Older Volley entry point for POST bodies; it returns the same encrypted bytes as
        // getBody.
        return getBody()
    }

    /** parse response data */
    override fun parseNetworkResponse(rawResponse: com.android.volley.NetworkResponse): Response<T> {
        // Undoes getBody: the bytes are read as text in the header charset, Base64-decoded,
        // decrypted with the device id, gunzipped and mapped by parseResponse. Any exception along
        // the way becomes a ParseError, which Volley routes to the error path.
        val responseData = rawResponse.data
        try {
            // Recorded before decoding, so the success log shows the encrypted size on the wire.
            responseSize = responseData.size

            // decrypt data
            val deviceId = RefCountedFetcher.getDeviceId()
            // Volley falls back to ISO-8859-1 when Content-Type names no charset, which reads
            // Base64's ASCII text the same way.
            val parseCharset = HttpHeaderParser.parseCharset(rawResponse.headers)
            val data64 = String(
                responseData,
                Charset.forName(parseCharset)
            )
            try {
                val decodedData = Base64.decode(data64, Base64.NO_WRAP)
                val decrypted = ConfigHolder.decrypt(deviceId, decodedData)
                    ?: throw NullPointerException("decrypt failed.")
                val json = String(DnsConfigHolder.gzipDecompress(decrypted)!!)

                // parse json data
                Logger.d("NETWORK", "host:" + getUrl())
                Logger.d("NETWORK", "json:$json")
                val response = parseResponse(json)
                // The cache entry comes from the raw response, so Volley's cache keeps the
                // encrypted bytes.
                val cacheEntry = HttpHeaderParser.parseCacheHeaders(rawResponse)
                return Response.success(response, cacheEntry)
            } catch (e: ClassCastException) {
                // Rethrown with a clearer message and then caught by the outer handler, so it also
                // ends as a ParseError.
                throw ClassCastException("Response data class should extends NetworkResponse")
            }
        } catch (e: Exception) {
            val err = ParseError(e)
            return Response.error(err)
        }
    }

    companion object {
        /**
         * Shared by all requests: each constructor overwrites it from preferences, and
         * buildHeaders reads preferences only while it is still null.
         */
        @JvmField
        var sessionId: String? = null

        /** build request headers */
        @JvmStatic
        fun buildHeaders(context: Context): HashMap<String?, String?> {
            val headers = HashMap<String?, String?>()

            headers.put("SystemType", "android")
            val sdkInt = Build.VERSION.SDK_INT
            headers.put("SystemVersion", sdkInt.toString())
            headers.put("BundleId", context.packageName)
            headers.put("AppVersion", 260L.toString())
            headers.put("AppVersionCode", "2.6.1.20250904")
            headers.put("Brand", Build.BRAND)
            headers.put("Manufacturer", Build.MANUFACTURER)
            headers.put("Model", Build.MODEL)
            headers.put("Product", Build.PRODUCT)
            headers.put("Rom", Build.DISPLAY)
            headers.put("Channel", "gearupromsdk")
            // get locale
            val configuration = AppContext.getContext2().getResources().getConfiguration()
            // configuration.locales exists from API 24; older releases offer only the single
            // locale field.
            val locales = if (sdkInt >= 24) {
                LocaleListCompat.wrap(configuration.locales)
            } else {
                LocaleListCompat.create(configuration.locale)
            }
            // Only the first, preferred locale is used.
            val locale = locales.get(0)
            // The Hans and Hant scripts map to fixed codes. Any other locale gives
            // language_country, e.g. "en_US", while a locale with no country gives "en_".
            val localeStr = if ("Hans" == locale!!.script) {
                "zh_CN"
            } else if ("Hant" == locale.script) {
                "zh_HK"
            } else {
                locale.language + "_" + locale.country
            }
            headers.put("Locale", localeStr)
            headers.put("DeviceId", RefCountedFetcher.getDeviceId())
            // get saved user id
            val prefs = RomConfigStore.prefs
            // A missing user id or client brand is sent as an empty string, while a missing SID
            // stays null.
            headers.put("UserId", prefs.getString("user_id", ""))
            headers.put("ClientBrand", prefs.getString("client_brand", ""))
            headers.put("RequestOrigin", "sdk")

            // session id
            if (sessionId == null) {
                sessionId = prefs.getString("session_id", null)
            }
            headers.put("SID", sessionId)
            // Extra headers are stored as a JSON object of names to values and read with Gson;
            // they are added last, so they replace any built-in header of the same name. With no
            // stored value there are no extras.
            val headerStr = prefs.getString("headers", null)
            val extraHeaders: Map<String?, String?> = if (headerStr == null) emptyMap()
            else (Gson()).fromJson(
                headerStr,
                TypeToken.get(StringMapTypeToken().type) as TypeToken<Map<String?, String?>>
            )!!
            for (key in extraHeaders.keys) {
                headers.put(key, extraHeaders.get(key))
            }

            return headers
        }
    }
}
