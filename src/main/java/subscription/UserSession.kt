/*
 * Keeps the process-wide signed-in user state: a lazily created singleton holds the cached user
 * info under a lock, first loaded from LocalStore. syncUserInfo waits briefly for a session,
 * requests account info and passes the result to updateUserInfo. updateUserInfo swaps the cached
 * value, persists any change in the background, posts ConnectedEvent on the EventBus and then
 * notifies listeners. fetchAccountLimit builds a JSON body from switches and per-app lines and
 * suspends until AccountLimitCallback completes its deferred. Queries such as isVip, isLoggedIn
 * and getUserId all read through getUserInfo.
 */
package subscription

import org.greenrobot.eventbus.EventBus

import com.jalvevio.BuildConfig

import android.os.SystemClock
import app.analytics2.EventLogger
import config.ConfigSerializer
import http.RequestQueue
import app.consent.ConsentHelper
import app.event2.ConnectedEvent
import app.feedback.Logger
import app.host.HostConfig
import app.net.api.AccountInfoRequest
import app.network.ErrorApiResponse
import app.network.JsonData
import app.network.SessionCallback
import app.network.SignedRequest
import com.android.volley.VolleyError
import app.network2.AppContext
import app.network2.AppPreferences
import app.network2.LocalStore
import app.network2.SentryTagProcessor
import app.ui.text.CoroutineLauncher
import com.jalvevio.model.SelectedAppInfo
import app.vpn.VpnManager
import app.vpn.bridge.VpnHolder
import com.jalvenex.model.Tunnel
import com.jalvevio.database.AppDatabase
import com.jalvevio.network.response.AccountLimitResponse
import com.jalvevio.network.response.UserInfoResponse
import com.jalvevio.network.response.WebLoginTokenResponse
import io.sentry.Sentry
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar
import java.util.HashSet
import java.util.TimeZone

class UserSession {

    object BillingHolder {
        /**
         * Double-checked creation: the outer null test skips locking once the instance exists, and
         * the inner test inside synchronized stops two racing threads from both constructing a
         * UserSession.
         */
        fun getInstance(): UserSession {
            if (sInstance == null) {
                synchronized(UserSession::class.java) {
                    if (sInstance == null) {
                        sInstance = UserSession()
                    }
                }
            }
            return sInstance!!
        }
    }

    /**
     * Reduces the token request to one callback: onNext gets the response's jsonString on success,
     * and null on an error response or a network failure.
     */
    private class WebLoginCallback(private val onNext: (String?) -> Unit) : SessionCallback<WebLoginTokenResponse>() {
        override fun onSuccess(data: WebLoginTokenResponse) {
            val tokenData = data
            onNext(tokenData.jsonString)
        }

        override fun handleErrorResponse(response: ErrorApiResponse<WebLoginTokenResponse>): Boolean {
            onNext(null)
            Logger.info("NETWORK", "query web login failed:${response.message}")
            return false
        }

        override fun onFailure(error: VolleyError) {
            onNext(null)
            error.printStackTrace()
            Logger.info("NETWORK", "query web login error:$error")
        }
    }

    private val lock = Any()
    /**
     * Set to true by every outcome of the account-info request in syncUserInfo (success, error
     * response or failure), and never reset to false in this class.
     */
    private var syncFailed = false

    /** True once the first user-info sync has finished (whatever its outcome). */
    val ready: Boolean get() = syncFailed
    /**
     * Guarded by lock; getUserInfo reads it and updateUserInfo writes it.
     */
    private var userInfo = LocalStore.getUserInfo()
    /**
     * notifyListeners does nothing at all while this is null.
     */
    private var listeners: HashSet<UserSessionListener>? = null

    /**
     * Suspends until AccountLimitCallback completes the deferred. Example: limitedFree=null with
     * the config switch on and appModeLimitedFree=false sends limited_free=1,
     * app_mode_limited_free=0, plus lines if the app-mode tunnel is active.
     */
    suspend fun fetchAccountLimit(
        limitedFree: Boolean?,
        appModeLimitedFree: Boolean?
    ): AccountLimitResponse {
        val deferred = CompletableDeferred<AccountLimitResponse>()
        // The per-app line list is sent only when appModeLimitedFree is given and
        // VpnManager.isConnectedFor(2) holds; otherwise the "lines" key is omitted entirely.
        // In the :vpn process (the background check) VpnManager is idle: the running engine's tunnel tells.
        val lineList =
            if (appModeLimitedFree != null && (VpnManager.isConnectedFor(2)
                    || VpnHolder.lib?.onNativeListener?.service?.vpnConfig?.proxyConfig?.tunnel is Tunnel.AppModeTunnel)) {
                (AppDatabase.instance.selectedAppInfoDao().getAll() as List<SelectedAppInfo>)
            } else {
                null
            }
        val localQueue = RequestQueue.getInstance(AppContext.getContextOrFallback())
        val limitedFreeSwitch = limitedFree ?: AppPreferences.getConfig()?.switches?.isLimitFreeEnable()
        // Only an explicit true maps to 1; false, or null from a missing config, gives 0.
        val limitFreeEnable = if (limitedFreeSwitch == true) 1 else 0
        // null and false both send 0. They differ only in that null also stops lines from being
        // sent.
        val limitApp = if (appModeLimitedFree == null) 0 else if (appModeLimitedFree) 1 else 0
        val jsonObject = JSONObject()
        jsonObject.put("limited_free", limitFreeEnable)
        jsonObject.put("app_mode_limited_free", limitApp)

        lineList?.let { localLines ->
            val jsonArray = JSONArray()
            localLines.forEach { localLineItem ->
                val appId = localLineItem.multipathTunnelingId ?: ""
                val lineId = localLineItem.proxyLine?.id
                // Entries with no proxy line or an empty line id are skipped, and a missing app id
                // is sent as an empty string.
                if (lineId?.isNotEmpty() == true) {
                    val lineObject = JSONObject()
                    lineObject.put("app_id", appId)
                    lineObject.put("line_id", lineId)
                    jsonArray.put(lineObject)
                }
            }
            // If every entry was skipped, an empty "lines" array is still sent, unlike the null
            // case where the key is absent.
            jsonObject.put("lines", jsonArray)
        }

        localQueue.add(
            SignedRequest(
                1,
                "${ConsentHelper.appendUrl(StringBuilder("https://"), HostConfig.current.host, StringBuilder(), "/a/v1/account/limit")}",
                null,
                "$jsonObject",
                AccountLimitCallback(deferred),
                true
            )
        )
        // Returns whatever AccountLimitCallback completed with, so error responses and failures
        // come back as values rather than exceptions.
        return deferred.await()
    }


    /**
     * True when a selected app still holds a line that is no longer limited-free for it, the apps
     * removeExpiredLimitedFreeAppJob clears.
     */
    fun hasExpiredLimitedFreeApp(): Boolean =
        app.bootstrap.SelectedAppRepository.getSelectedAppInfos().any { info ->
            info.proxyLine != null && (!info.limitedFree || info.proxyLine?.limitedFree != true)
        }

    fun isLimitSwitchOn() : Boolean {
        // False for VIP users and when no config is loaded.
        return !isVip() && AppPreferences.getConfig()?.switches?.isAppModeLimitFreeActive() == true
    }

    fun getUserInfo() = synchronized(lock) {
        // Reading under lock returns the value last stored by updateUserInfo.
        userInfo
    }

    fun isLoggedIn(): Boolean {
        // Logged-in status depends only on the cached user having a non-null userName.
        return getUserInfo()?.userName != null
    }

    fun isVip(): Boolean {
        // Only non-release builds can force VIP through the fake_vip_switch preference; release
        // builds always use the membership.
        if (BuildConfig.BUILD_TYPE != "release") {
            if (AppPreferences.getPreferences().getBoolean("fake_vip_switch", false)) {
                return true
            }
        }
        return getMembership()?.isVip() == true
    }

    fun getUserId(): String? {
        return getUserInfo()?.validUid
    }

    fun getMembership(): UserInfo2? {
        return getUserInfo()?.membership
    }

    /**
     * callback receives the membership on success, or null when there is no session or the server
     * returns error 10011. Other error responses and network failures call onErrorCallback
     * instead, and callback is not invoked.
     */
    fun syncUserInfo(
        callback: ((UserInfo2?) -> Unit)? = null,
        onErrorCallback: (() -> Unit)? = null
    ) {
        CoroutineLauncher.launchWrapped(GlobalScope) {
            // Waits up to 1500 ms in 150 ms steps (about ten polls) for a session id that is not
            // marked expired. If the session is still expired at the deadline, the request is sent
            // anyway.
            val endTime = SystemClock.elapsedRealtime() + 1500L

            while (SignedRequest.HeaderBuilder.getSessionId() == null
                || SessionCallback.sessionExpired
            ) {
                if (SystemClock.elapsedRealtime() >= endTime) {
                    break
                }
                delay(150L)
            }

            val sessionId = SignedRequest.HeaderBuilder.getSessionId()
            if (sessionId == null) {
                Logger.info("LOGIN", "refresh userinfo cancel, session id is null")
                // A missing session ends the sync here: nothing is requested and syncFailed stays
                // unchanged.
                CoroutineLauncher.withIoContext {
                    callback?.invoke(null)
                }
                return@launchWrapped
            }

            // Captured before the request so that force is true only when no earlier response had
            // arrived. For example, on the first sync syncFailed is false, so updateUserInfo posts
            // its extra ConnectedEvent(false).
            val initialSyncFailed = syncFailed
            Logger.info("LOGIN", "refresh userinfo ")

            RequestQueue.getInstance(AppContext.getContextOrFallback()).add(
                AccountInfoRequest(object : SessionCallback<UserInfoResponse>() {

                    override fun onSuccess(data: UserInfoResponse) {
                        val userInfoResponse = data
                        // Set before updateUserInfo runs, so listeners notified from there already
                        // see ready as true.
                        syncFailed = true

                        Logger.info(
                            "LOGIN", "refresh userinfo success, vip state： ${
                                userInfoResponse.membership?.isVip()
                            }, expire time: ${
                                userInfoResponse.membership?.expireTime
                            }, current time: ${
                                Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
                            }, data: $userInfoResponse"
                        )

                        updateUserInfo(userInfoResponse, !initialSyncFailed)
                        callback?.invoke(userInfoResponse.membership)
                    }

                    override fun handleErrorResponse(response: ErrorApiResponse<UserInfoResponse>): Boolean {
                        syncFailed = true
                        Logger.error("LOGIN", "refresh userinfo failed ")

                        if (response.code == 10011) {
                            // error 10011: clear the user as logged out.
                            updateUserInfo(null, !initialSyncFailed)
                            callback?.invoke(null)

                            Logger.info("LOGIN", "vip state：unlogined")
                        } else {
                            // The cached user is kept for any other error code.
                            Logger.warning("LOGIN", "failed to synchronize user information.")
                            onErrorCallback?.invoke()
                        }
                        return false
                    }

                    override fun onFailure(error: VolleyError) {
                        // A network failure also leaves the cached user untouched and does not
                        // invoke callback.
                        syncFailed = true
                        onErrorCallback?.invoke()
                        Logger.error("LOGIN", "refresh userinfo error")
                    }
                }
                )
            )
        }
    }

    /**
     * Returns true only when the new value differs from the cached one by equals. Listeners are
     * notified on every call, whether or not anything changed.
     */
    fun updateUserInfo(userInfo: UserInfoResponse?, force: Boolean): Boolean {
        var changed = synchronized(lock) {
            val oldUserInfo = this.userInfo
            this.userInfo = userInfo
            // Analytics identity is refreshed on every call, even when the value is unchanged.
            EventLogger.loginUser(userInfo?.validUid)
            EventLogger.uuid = userInfo?.uuid
            val result = if (userInfo != oldUserInfo) {
                // Persistence runs in a launched coroutine, so the store write may finish after
                // this method returns. user_info_changed is set both when storing and when
                // removing.
                CoroutineLauncher.launchWrapped(GlobalScope) {
                    if (userInfo != null) {
                        LocalStore.kvStore
                            .putString("user_info", ConfigSerializer.toJson(userInfo))
                            .putBoolean("user_info_changed", true).commit()
                    } else {
                        LocalStore.kvStore.remove("user_info")
                            .putBoolean(
                                "user_info_changed",
                                true
                            ).commit()
                    }
                }
                // Posted while lock is held. The flag is true only when the new membership reports
                // isStatusChanged against the old one, so logging out posts false.
                EventBus.getDefault()
                    .post(
                        ConnectedEvent(
                            userInfo?.membership?.isStatusChanged(
                                oldUserInfo?.membership
                            ) == true
                        )
                    )
                true
            } else false
            if (force) {
                // Forcing posts ConnectedEvent(false) even when nothing changed; a forced change
                // therefore posts two events.
                EventBus.getDefault().post(ConnectedEvent(false))
            }
            result
        }
        // Called outside lock so that listeners can call getUserInfo.
        notifyListeners()
        return changed
    }

    fun fetchWebLoginToken(onNext: (String?) -> Unit) {
        // Without a logged-in user, onNext gets null right away and no request is made.
        if (isLoggedIn()) {
            val queue = RequestQueue.getInstance(AppContext.getContextOrFallback())
            val queryUrl =
                "${
                    ConsentHelper.appendUrl(
                        StringBuilder("https://"),
                        HostConfig.current.host,
                        StringBuilder(),
                        "/a/v1/login/auth/token"
                    )
                }"
            // The request carries no body; its result reaches onNext through WebLoginCallback.
            queue.add(
                SignedRequest(
                    0,
                    queryUrl,
                    null,
                    null,
                    WebLoginCallback(onNext),
                    true
                )
            )
        } else {
            onNext(null)
        }
    }

    fun notifyListeners() {
        if (listeners != null) {
            // call all listeners.

            synchronized(this) {
                listeners?.forEach {
                    it.onChanged()
                }
            }

            // report the current user to Sentry.
            val otherUserId = getUserInfo()?.uid
            val otherUserName = getUserInfo()?.userName
            // Sentry is tagged only when a uid exists, and only when listeners is non-null,
            // because this whole block is skipped otherwise.
            otherUserId?.let {
                Sentry.configureScope(SentryTagProcessor(it, otherUserName))
            }
        }
    }

    /** Told when the signed-in user changes (see notifyListeners). */
    fun interface UserSessionListener {
        fun onChanged()
    }

    companion object {
        /**
         * Backing field for BillingHolder's lazy creation.
         */
        private var sInstance: UserSession? = null

        @JvmStatic
        fun getInstance(): UserSession = BillingHolder.getInstance()

        val instance: UserSession
            /**
             * Java sees this getter as currentInstance(); it returns the same singleton as
             * getInstance().
             */
            @JvmName("currentInstance") get() = BillingHolder.getInstance()
    }
}
