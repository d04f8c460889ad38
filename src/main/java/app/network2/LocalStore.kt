/*
 * Keeps small pieces of app state in the default MMKV instance, which is created lazily on first
 * access. These are user info and the version check result as JSON, the boosted start time, the
 * external payment URL, the fission expiry, the guide flag, the session id and a forced API auth
 * flag. Reads return null, 0 or false when a key is absent. Writes use commit, apply or a bare put
 * depending on the method. The flag for using external payment directly is kept in the separate
 * "safeshell_api_group" store.
 */
package app.network2

import com.jalvevio.network.response.AppRegionRestrictResponse
import com.jalvevio.network.response.UserInfoResponse
import com.tencent.mmkv.MMKV
import config.ConfigSerializer
import app.ui.text.JsonUtils2
import app.version.VersionCheckResult

object LocalStore {

    fun getUserInfo(): UserInfoResponse? {
        // Synchronized on the class object, so concurrent calls parse one at a time.
        synchronized(javaClass) {
            val userInfo = kvStore.getString(KEY_USER_INFO, null)
            if (userInfo != null) {
                return JsonUtils2.parse(ConfigSerializer(), userInfo, UserInfoResponse::class.java)
            }
            return null
        }
    }

    fun setBoostedStartTime(time: Long) {
        kvStore.putLong(KEY_BOOSTED_START_TIME, time).commit()
    }

    fun getBoostedStartTime(): Long {
        return kvStore.getLong(KEY_BOOSTED_START_TIME, 0)
    }

    fun saveCheckVersionResult(result: VersionCheckResult?) {
        if (result != null) {
            kvStore.putString(KEY_CHECK_VERSION_RESULT, ConfigSerializer().toJson(result)).commit()
        } else {
            // A null result deletes the stored key instead of writing a JSON null.
            kvStore.remove(KEY_CHECK_VERSION_RESULT).commit()
        }
    }

    @JvmStatic
    fun getKvStore(): MMKV = kv

    fun saveExternalPayment(rsp: AppRegionRestrictResponse) {
        val url = rsp.externalPaymentUrl
        // A null or empty URL removes both the URL and the flag for direct use; otherwise both are
        // written, with the flag taken from useExternalPaymentDirectly.
        if (url.isNullOrEmpty()) {
            kvStore.remove(KEY_EXTERNAL_PAYMENT_URL).apply()
            MmkvStore.get("safeshell_api_group").remove("use_external_payment_directly")
        } else {
            kvStore.putString(KEY_EXTERNAL_PAYMENT_URL, rsp.externalPaymentUrl).apply()
            MmkvStore.get("safeshell_api_group").putBoolean("use_external_payment_directly", rsp.useExternalPaymentDirectly)
        }
    }

    fun getFissionExpiredTime(): Long {
        return kvStore.getLong(KEY_FISSION_EXPIRE_TIME, 0)
    }

    fun isGuidePageDisplayed(): Boolean {
        return kvStore.getBoolean(KEY_GUIDE_PAGE_DISPLAYED, false)
    }

    private val kv: MMKV by lazy {
        MMKV.defaultMMKV()
    }

    private const val KEY_GUIDE_PAGE_DISPLAYED = "guide_page_displayed"

    private const val KEY_CHECK_VERSION_RESULT = "check_version_result"

    private const val KEY_USER_INFO = "user_info"

    private const val KEY_BOOSTED_START_TIME = "boosted_start_time"

    private const val KEY_EXTERNAL_PAYMENT_URL = "external_payment_url"

    /**
     * 邀请有礼：过期时间
     */
    private const val KEY_FISSION_EXPIRE_TIME = "fission_expired_time"

    /**
     * Exposed to Java as kvStore() and backed by the same instance as getKvStore().
     */
    @get:JvmName("kvStore")
    val kvStore: MMKV
        get() = kv

    /** The main backend's session id (from /a/v1/auth). */
    var sessionId: String?
        get() = kv.getString(KEY_SESSION_ID, null)
        set(value) {
            kv.putString(KEY_SESSION_ID, value)
        }

    /**
     * Stays false until setForceApiAuthRequired(true) has been stored.
     */
    fun forceApiAuthRequired(): Boolean = kv.getBoolean(KEY_FORCE_API_AUTH, false)

    fun setForceApiAuthRequired(required: Boolean) {
        kv.putBoolean(KEY_FORCE_API_AUTH, required)
    }

    private const val KEY_SESSION_ID = "session_id"

    private const val KEY_FORCE_API_AUTH = "force_api_auth_required"
}
