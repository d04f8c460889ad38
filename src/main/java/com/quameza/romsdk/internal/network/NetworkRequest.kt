package com.quameza.romsdk.internal.network

import O.d_2
import O.g_2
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
import http.BaseRequest
import config.ConfigSerializer
import app.http.RequestParam
import org.json.JSONObject
import t1.j_2
import t1.l_2
import t1.n_2
import t1.o_2
import com.android.volley.VolleyError
import t1.s_2
import java.lang.reflect.ParameterizedType
import java.nio.charset.Charset
import java.util.Arrays

/** Base network request with signed, encrypted payloads */
open class NetworkRequest<T : NetworkResponse>(
    type: Int,
    url: String?,
    params: Array<RequestParam>?,
    body: String?,
    callback: BaseNetworkCallback<T>?
) : BaseRequest<T>(type, url, params, callback, callback) {

    /**
     * Set by signRequest during construction; stays null if native signing throws, and the header
     * then reads "null".
     */
    @JvmField
    var sign: String? = null

    @JvmField
    var startTime: Long = 0

    /**
     * Stays -1 until a response body arrives in y.
     */
    @JvmField
    var responseSize = -1

    @JvmField
    var retries = 2

    @JvmField
    val callback: BaseNetworkCallback<T>? = callback

    @JvmField
    val params: Array<RequestParam>? = params

    /** request time in seconds, part of the signature */
    @JvmField
    var seed: String? = null

    @JvmField
    val requestBody: String?

    final override fun B(requestQueue: n_2?) {
        // Timing starts when the request joins a queue, so the logged speeds cover queueing and
        // transfer.
        startTime = SystemClock.elapsedRealtime()
        E = requestQueue
    }

    /**
     * The order matters: seed, session id and requestBody must all be set before signRequest
     * hashes them.
     */
    init {
        if (callback != null) {
            callback.next = this
            // This observer only logs; the real handling stays with the callback itself.
            callback.observer = object : BaseNetworkCallback<T>() {
                override fun notifyError(volleyError: VolleyError) {
                    val spendTime = SystemClock.elapsedRealtime() - startTime
                    val networkResponse = volleyError.d
                    val statusCode = if (networkResponse != null) networkResponse.a else 0
                    val errors =
                        if (networkResponse != null) String(networkResponse.b) else null
                    volleyError.printStackTrace()
                    Logger.i(
                        "DATA",
                        "request error(speed: " + spendTime + "ms, " + "url: " + url + ", message: " + volleyError.message + ", body: " + errors + ", status: " + statusCode + ")"
                    )
                }

                override fun notifyFailure(response: FailureResponse<T>) {
                    val speed = SystemClock.elapsedRealtime() - startTime
                    Logger.i(
                        "NETWORK",
                        "request failed(speed: " + speed + "ms, " + "url: " + url + ", response: " + response + ")"
                    )
                }

                override fun notifySuccess(response: T) {
                    val speed = SystemClock.elapsedRealtime() - startTime
                    Logger.d(
                        "NETWORK",
                        "request succeed(spend: " + speed + "ms, " + "size: " + responseSize + "bytes" + ", url: " + url + ")"
                    )
                }
            }
        }

        // Time in whole seconds, e.g. 1700000000123 ms gives "1700000000".
        seed = (System.currentTimeMillis() / 1000L).toString()

        // reload the session id from storage for every request
        sessionId = RomConfigStore.prefs.getString("session_id", null)

        // methods 1 and 2 carry a body, so they get an empty JSON object by default
        requestBody =
            if (body == null && (type == 1 || type == 2)) JSONObject().toString() else body

        // Signing happens once, in the constructor; later changes to params or body are not
        // re-signed.
        signRequest()
    }

    fun signRequest() {
        // sign parameters
        val pq = StringBuilder()
        val params = this.params
        // parameter sorting
        if (params != null) {
            // Sorting happens in place on the caller's array, so the signed order is
            // deterministic.
            Arrays.sort(params, UsageSortComparator(1))
            for (param in params) {
                // Gives key1=v1&key2=v2 with both sides URI-encoded.
                if (pq.length != 0) pq.append("&")
                pq.append(
                    Uri.encode(param.key, null) + "=" + Uri.encode(
                        param.value, null
                    )
                )
            }
        }

        // generate sign string
        try {
            sign = NativeUtils.getNativeAPI(
                pq.toString(),
                seed,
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
    fun deliverResponse(response: NetworkResponse) {
        if (this.callback != null) this.callback.handleResponse(response)
    }

    /** parse data */
    fun parseResponse(json: String): T? {
        // This only works for subclasses that fix T, such as PayTipsRequest; the superclass must
        // be parameterized.
        val type =
            (this.javaClass.getGenericSuperclass() as ParameterizedType).actualTypeArguments[0]
        val configSerializer = ConfigSerializer()
        var data: T? = null
        try {
            val gson = ConfigSerializer.gson
            // A Gson syntax error leaves data null instead of throwing.
            data = gson.fromJson(json, TypeToken.get(type) as TypeToken<T>)
        } catch (e: com.google.gson.JsonSyntaxException) {
            e.printStackTrace()
        }
        return data
    }

    /** get request body */
    final override fun m(): ByteArray? {
        // Type 0 requests without a body send nothing.
        if (this.requestBody == null) return null
        try {
            // The plaintext body is encoded, encrypted with the device id, then Base64 encoded
            // without line wraps.
            val bytes = ConfigHolder.encrypt(
                RefCountedFetcher.deviceId,
                DnsConfigHolder.encode(this.requestBody.toByteArray())
            )
            val di = Base64.encode(bytes, Base64.NO_WRAP)
            Logger.d(
                "NETWORK",
                "Initiate request(" + s() + ") size: " + di.size + "bytes"
            )
            return di
        } catch (var9: Exception) {
            s_2.e(requestBody, "utf-8")
            Logger.i("NETWORK", var9.toString())
        }

        return null
    }

    /** get request body content type */
    final override fun n(): String {
        // The payload is Base64 text, so a plain text type is declared.
        return "text/plain; charset=utf-8"
    }

    /** get request headers */
    override fun q(): Map<String?, String?> {
        val context = AppContext.context2
        val headers: MutableMap<String?, String?> = buildHeaders(context)
        // content-type
        headers.put("Content-Type", "text/plain; charset=utf-8")
        // seed 与 sign
        headers.put("Seed", seed.toString())
        headers.put("Sign", sign.toString())
        // 放到签名之后设置
        headers.put("HostVersionCode", 0L.toString())
        headers.put("HostVersionName", "")
        headers.put("HostPackageName", context.packageName)

        return headers
    }

    /** get request body raw data */
    final override fun r(): ByteArray? {
        return m()
    }

    /** parse response data */
    override fun y(rawResponse: j_2): o_2<T> {
        val responseData = rawResponse.b
        try {
            responseSize = responseData.size

            // decrypt data
            val deviceId = RefCountedFetcher.deviceId
            // The charset comes from the response headers.
            val parseCharset = u1.d_2.b(rawResponse.c)
            val data64 = String(
                responseData,
                Charset.forName(parseCharset)
            )
            try {
                // Decoding undoes m in reverse order: Base64, decrypt, then decode.
                val decodedData = Base64.decode(data64, Base64.NO_WRAP)
                val decrypted = ConfigHolder.decrypt(deviceId, decodedData)
                    ?: throw NullPointerException("decrypt failed.")
                val json = String(DnsConfigHolder.decode(decrypted))

                // parse json data
                Logger.d("NETWORK", "host:" + s())
                Logger.d("NETWORK", "json:$json")
                val response = parseResponse(json)
                val cacheEntry = u1.d_2.a(rawResponse)
                return o_2(response, cacheEntry)
            } catch (e: ClassCastException) {
                throw ClassCastException("Response data class should extends NetworkResponse")
            }
        } catch (e: Exception) {
            val err = l_2(e)
            return o_2(err)
        }
    }

    companion object {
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
            val configuration = AppContext.context2.getResources().getConfiguration()
            val locales = if (sdkInt >= 24) {
                g_2.c(d_2.a(configuration))
            } else {
                g_2.a(configuration.locale)
            }
            // Only the first configured locale is sent; a null entry throws.
            val locale = locales.a.get(0)
            // Chinese script overrides the country, so simplified gives zh_CN and traditional
            // gives zh_HK.
            val localeStr = if ("Hans" == locale!!.script) {
                "zh_CN"
            } else if ("Hant" == locale.script) {
                "zh_HK"
            } else {
                locale.language + "_" + locale.country
            }
            headers.put("Locale", localeStr)
            headers.put("DeviceId", RefCountedFetcher.deviceId)
            // get saved user id
            val prefs = RomConfigStore.prefs
            headers.put("UserId", prefs.getString("user_id", ""))
            headers.put("ClientBrand", prefs.getString("client_brand", ""))
            headers.put("RequestOrigin", "sdk")

            // session id
            if (sessionId == null) {
                sessionId = prefs.getString("session_id", null)
            }
            headers.put("SID", sessionId)
            val headerStr = prefs.getString("headers", null)
            // Stored extra headers are a JSON map and are added last, so they override any
            // built-in header with the same key.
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
