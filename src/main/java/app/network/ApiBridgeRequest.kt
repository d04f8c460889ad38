/*
 * Sends a Volley request to the current API host. The string body is gzipped and then AES-GCM
 * encrypted, and the response is decrypted and then gunzipped back into a string. The constructor
 * sorts and encodes the query parameters and computes a signature through NativeUtils from the
 * URL, the parameter string, a hashed device id, a seconds-based seed and the encoded body. It
 * also attaches an ApiBridgeCallback so each outcome gets logged. Volley then calls
 * setRequestQueue, which starts the timer, getHeaders and getBody to send, and
 * parseNetworkResponse to decode. The Seed and Sign headers reuse values fixed at construction.
 */
package app.network

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import app.boost.core2.BoostTaskFactory
import app.boost.core2.DnsConfigHolder
import app.config.ConfigHolder
import app.consent.ConsentHelper
import app.feedback2.BridgeResponseCallback
import app.network.base.BaseRequest
import app.http.RequestParam
import app.host.HostConfig
import com.android.volley.VolleyLog
import app.network2.AesGcmCipher
import app.network2.AppContext
import app.network2.DeviceInfoUtils
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.sybetro.utils.Utils
import com.jalvevio.utils.NativeUtils
import org.json.JSONObject
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

class ApiBridgeRequest(method: String, path: String, params: Array<RequestParam>?, body: String?, listener: BridgeResponseCallback) : BaseRequest<String>(ApiBridgeRequest.Companion.codeOf(method), buildUrl(path), params, listener, listener) {
    
    /**
     * Set in setRequestQueue and used by ApiBridgeCallback to compute elapsed milliseconds.
     */
    var startTime: Long = 0
    /**
     * Holds the encrypted response length. It stays -1 until parseNetworkResponse runs.
     */
    var responseSize = -1
    val signingFlag = true
    /**
     * Taken from the Ssvpn-Trace-Id response header. It stays null when the header is absent.
     */
    var traceId: String? = null
    /**
     * The seed is seconds since the epoch, so 123456789 ms gives "123456". It is declared before
     * the init block, and Kotlin runs initializers in order, so it is already set when the
     * signature is computed there.
     */
    val seed: String = (System.currentTimeMillis() / 1000).toString()
    val sign: String
    val bodyString: String?

    init {
        val httpMethod = ApiBridgeRequest.Companion.codeOf(method)
        // POST (code 1) and PUT (code 2) with a null or empty body send "{}" instead. The
        // signature below is still computed from the original body argument.
        if ((httpMethod == 1 || httpMethod == 2) && TextUtils.isEmpty(body)) {
            this.bodyString = JSONObject().toString()
        } else {
            this.bodyString = body
        }

        val paramBuilder = StringBuilder()
        val paramArray = params ?: emptyArray()
        
        if (paramArray.isNotEmpty()) {
            val keyComparator = ElementCollector(0)
            // The sort works in place on the caller's array and orders parameters by key. The
            // parameter string, and so the signature, therefore does not depend on the order the
            // caller passed them in: b=2 and a=1 both come out as "a=1&b=2".
            Arrays.sort(paramArray) { t1, t2 -> keyComparator.invoke(t1, t2) as Int }
            val iterator = paramArray.iterator()
            while (iterator.hasNext()) {
                val param = iterator.next()
                if (paramBuilder.isNotEmpty()) {
                    paramBuilder.append("&")
                }
                // A parameter with a null value contributes only its encoded key, with no '='.
                if (param.value == null) {
                    val encodedKey = ConfigHolder.encode(param.key)
                    paramBuilder.append(encodedKey)
                } else {
                    paramBuilder.append(ConfigHolder.encode(param.key))
                    paramBuilder.append("=")
                    paramBuilder.append(ConfigHolder.encode(param.value))
                }
            }
        }

        val paramString = paramBuilder.toString()
        // This value is used only for the debug log below. It falls back to the raw body when
        // there are no parameters.
        val fullParamString = if (body != null && paramString.length == 0) body else paramString
        
        BoostTaskFactory.logDebug("$method api: $url\tparams: $fullParamString")

        val instance = NativeUtils
        val finalBody = if (body != null) ConfigHolder.encode(body) else null
        val apiUrl = buildUrl(path)
        val paramsStr = paramBuilder.toString()
        val deviceId = DeviceInfoUtils.getDeviceId()
        
        // 转换为大写
        val deviceIdBytes = deviceId.uppercase()
        // The device id is upper-cased before MD5. The digest is upper-cased too, and becomes an
        // empty string when md5 returns null.
        val hash = Utils.md5(deviceIdBytes)
        val hashStr = hash?.uppercase() ?: ""

        // The signature is computed once here. Changing the URL, the parameters or the body
        // afterwards does not update the Sign header.
        sign = instance.getNativeAPI(apiUrl, paramsStr, hashStr, this.seed, finalBody)
        // ApiCallback forwards every success and error to origin after its own handler runs. That
        // forwarding is how this request's outcome reaches the logging callback.
        listener.origin = ApiBridgeCallback(this)
    }

    override fun setRequestQueue(queue: RequestQueue): Request<*> {
        // Volley calls this when the request is added to a queue, so timing starts at enqueue
        // rather than at send.
        startTime = SystemClock.elapsedRealtime()
        return super.setRequestQueue(queue)
    }

    override fun getBody(): ByteArray? {
        // A null body means no body is sent. The UTF-8, gzip, encrypt order is the exact reverse
        // of the decrypt-then-gunzip path in parseNetworkResponse.
        val raw = this.bodyString ?: return null
        try {
            val rawBytes = raw.toByteArray(StandardCharsets.UTF_8)
            val gzipped = DnsConfigHolder.gzipCompress(rawBytes)!!
            return AesGcmCipher.encrypt(gzipped)
        } catch (e: Exception) {
            // Listed or not, every failure prints its stack trace and returns null. The request
            // then goes out without a body instead of throwing.
            if (e is IOException || e is NoSuchAlgorithmException || e is InvalidKeyException || 
                e is NoSuchPaddingException || e is BadPaddingException || e is IllegalBlockSizeException) {
                VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", raw, "utf-8")
                e.printStackTrace()
                return null
            }
            e.printStackTrace()
            return null
        }
    }

    override fun getBodyContentType(): String {
        return "text/plain; charset=utf-8"
    }

    override fun getHeaders(): Map<String, String> {
        // The context comes from AppContext or, failing that, from
        // ActivityThread.currentApplication via reflection. The method throws
        // IllegalStateException when neither source yields one.
        val ctx: Context = AppContext.application ?: try {
            val clazz = Class.forName("android.app.ActivityThread")
            val method = clazz.getMethod("currentApplication")
            method.invoke(null) as Context
        } catch (e: Exception) {
            val application = AppContext.application
            if (application == null) {
                throw IllegalStateException("Get context from activity thread failed", e)
            }
            application
        }
        val headers = SignedRequest.HeaderBuilder.buildHeaders(ctx)
        // These three entries are written after buildHeaders, so they replace any entries with the
        // same names that it produced.
        headers["Content-Type"] = "text/plain; charset=utf-8"
        headers["Seed"] = this.seed
        headers["Sign"] = this.sign
        return headers
    }

    override fun getPostBody(): ByteArray? {
        // Volley's older POST-body hook receives the same encrypted bytes as getBody.
        return getBody()
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
        try {
            val rawBody = response.data
            // The size is measured before decryption, so it counts the encrypted bytes.
            responseSize = rawBody.size
            val headers = response.headers
            if (headers != null) {
                val id = headers["Ssvpn-Trace-Id"]
                if (id != null) {
                    traceId = id
                }
            }
            try {
                // signingFlag is a constant true, so the decrypt-and-decompress branch is the one
                // that always runs.
                val resultString: String = if (signingFlag) {
                    val decrypted = AesGcmCipher.decrypt(rawBody)
                    val decompressed = DnsConfigHolder.gzipDecompress(decrypted)!!
                    String(decompressed, StandardCharsets.UTF_8)
                } else {
                    String(rawBody, StandardCharsets.UTF_8)
                }
                getUrl()
                getHeaders()
                // Cache metadata is derived from the response headers, as Volley's own string
                // requests do.
                val meta = HttpHeaderParser.parseCacheHeaders(response)
                val wrappedResponse = Response.success(resultString, meta)
                return wrappedResponse
            } catch (e: ClassCastException) {
                throw ClassCastException("Response data class should extends BaseNetworkResponse")
            }
        } catch (e: Throwable) {
            val networkError = ParseError(e)
            return Response.error(networkError)
        }
    }

    companion object {
        /**
         * Maps method names to Volley's Request.Method codes. Matching is case-sensitive, so
         * "post", "GET" or an empty string all give 0, which Volley treats as GET.
         */
        fun codeOf(method: String): Int {
            if (TextUtils.isEmpty(method)) {
                return 0
            }
            when (method) {
                "POST" -> return 1
                "PUT" -> return 2
                "DELETE" -> return 3
                "HEAD" -> return 4
                "OPTIONS" -> return 5
                "TRACE" -> return 6
                "PATCH" -> return 7
            }
            return 0
        }

        fun buildUrl(path: String): String {
            val sb = StringBuilder()
            return ConsentHelper.appendUrl(StringBuilder("https://"), HostConfig.currentHost.host, sb, path)
        }
    }
}
