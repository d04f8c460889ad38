package feedback

import android.content.Context
import android.content.pm.PackageManager
import app.feedback.fp.FpConfig
import app.feedback4.FbAuthorizationCallback
import app.feedback4.FeedbackHelper
import app.host.HostConfig
import app.network.SignedRequest
import com.jalvevio.network.response.FbAuthorizationResponse
import http.RequestQueue
import kotlinx.coroutines.CompletableDeferred
import com.jalvevio.BuildConfig

/**
 * The feedback client's settings: device headers, the feedback server's base URL (manifest
 * meta-data feedback_fb_domain, falling back to feedback_web_domain), the log file source, the
 * feedback token and the cached file-picker (FP) upload tokens.
 */
class ClientConfig(
    val context: Context,
    val preferLang: String,
    val fileRepository: FeedbackFileRepository,
) {
    val systemType: String = BuildConfig.SYSTEM_TYPE
    val appVersionCode: String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
    val screenSize: String = context.resources.displayMetrics.let { "${it.widthPixels}x${it.heightPixels}" }
    val productTag: String = context.packageName
    val baseUrl: String = metaDomain("feedback_fb_domain").ifBlank { defaultBaseUrl() }

    var token: String = ""
    var tokenTimestamp: Long = 0

    private val fpConfigs = HashMap<String, FpConfig>()
    private var errorCodeFpConfig: FpConfig? = null

    fun defaultBaseUrl(): String = metaDomain("feedback_web_domain")

    /**
     * The "backend.host" setting (host[:port], as app.branding.Brands reads it) points the feedback
     * server at one server, e.g. the stand-in server on this machine; without it the meta-data
     * placeholder stays.
     */
    private fun metaDomain(key: String): String {
        val domain = System.getProperty("backend.host")?.takeIf { it.isNotEmpty() } ?: try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString(key)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        return if (domain.isNullOrBlank()) "" else "https://$domain"
    }

    /**
     * The cached feedback token; when none is cached, the one the app holds (FeedbackHelper,
     * filled by the app's authorization answer, which is asked for first when the app holds none).
     * Empty when the answer brings none.
     */
    suspend fun fetchAuthToken(): String {
        if (token.isBlank() && FeedbackHelper.accessToken.isBlank()) {
            // The app's authorization answer (FbAuthorizationCallback fills FeedbackHelper) comes
            // from the main backend; the path is not in the tree (chosen here, guessed).
            val answer = CompletableDeferred<String?>()
            RequestQueue.getInstance(context).add(SignedRequest<FbAuthorizationResponse>(
                0, HostConfig.getFullResourceUrl("/a/v1/feedback/authorization"), null, null, FbAuthorizationCallback(answer), true))
            answer.await()
        }
        if (token.isBlank()) {
            token = FeedbackHelper.accessToken
            tokenTimestamp = FeedbackHelper.tokenTimestamp
        }
        return token
    }

    /** The FP token cached for one upload type ("user_log", "user_image", ...). */
    fun getFpConfig(type: String): FpConfig? = synchronized(fpConfigs) { fpConfigs[type] }

    fun setFpConfig(fpConfig: FpConfig) {
        synchronized(fpConfigs) { fpConfigs[fpConfig.tokenType] = fpConfig }
    }

    /** The one FP token of the error-code upload path. */
    fun getFpConfig(): FpConfig? = errorCodeFpConfig

    fun updateErrorCodeFpConfig(fpConfig: FpConfig) {
        errorCodeFpConfig = fpConfig
    }
}
