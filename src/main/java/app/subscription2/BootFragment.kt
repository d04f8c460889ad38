/*
 * Runs the boot checks and reports one combined result to a listener. If no session id is stored,
 * `authenticate` first sends an auth request, saves the returned sid, and then queues a region
 * check and a config fetch; with a stored sid it queues those two requests at once. Region results
 * reach `BootHandler` as messages on the main looper. The handler reports once both the auth and
 * region flags are known. Auth and network failures skip the handler and call `dispatchResult`
 * directly.
 */
package app.subscription2

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.base.BaseFragment
import http.RequestQueue
import app.feedback4.AppLogger
import app.net.api.AuthRequest
import app.net.api.ConfigFetchRequest
import app.net.api.RegionCheckRequest
import app.network.ErrorApiResponse
import app.network.JsonData
import com.android.volley.VolleyError
import app.network.SessionCallback
import app.network.SignedRequest
import app.network2.LocalStore
import com.jalvevio.network.response.AuthResponse
import java.lang.ref.WeakReference

class BootFragment : BaseFragment() {
    /**
     * Created lazily, so every caller of `getHandler` gets this same instance; the weak reference
     * lets messages for a collected fragment be dropped.
     */
    public val handler by lazy { BootHandler(WeakReference(this)) }
    /**
     * Invoked with (success, regionLimited, networkError) as untyped arguments; while it is null,
     * results are silently discarded.
     */
    var listener: Function3<Any?, Any?, Any?, Any?>? = null

    class BootHandler(fragment: WeakReference<BootFragment>) : Handler(Looper.getMainLooper()) {
        /**
         * Stays null until a message with what=1 arrives; no result is dispatched while this or
         * `regionOk` is null.
         */
        private var authOk: Boolean? = null
        /**
         * Set only by what=3 and never cleared, so every later dispatch from this handler reports
         * region-limited.
         */
        private var regionLimited: Boolean = false
        private var regionOk: Boolean? = null
        private val bootFragmentWeak = fragment

        /**
         * For what 1 and 2, obj must be a Boolean or the cast throws. What 3 forces `regionOk` to
         * false and marks the region as limited. Example: 1(true) then 3 gives
         * dispatchResult(false, true, false). Flags are not reset, so each later message
         * dispatches again.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            var fragment = bootFragmentWeak.get()
            if (fragment != null) {
                when (msg.what) {
                    1 -> this.authOk = msg.obj as Boolean
                    2 -> this.regionOk = msg.obj as Boolean
                    3 -> {
                        regionOk = false
                        regionLimited = true
                    }
                }
                if (authOk != null && regionOk != null) {
                    var pass: Boolean = authOk as Boolean
                    pass = pass && (regionOk as Boolean)
                    fragment!!.dispatchResult(pass, regionLimited, false)
                }
            }
        }
    }

    /**
     * Calls `requireActivity`, so it must run while the fragment is attached.
     */
    fun authenticate() {
        // if we have already sid, skip auth phase
        if (LocalStore.sessionId == null) {
            val authRequest = AuthRequest(object : SessionCallback<AuthResponse>() {
                override fun onFailure(error: VolleyError) {
                    error.printStackTrace()
                    AppLogger.Logger.info("BOOT", "Auth error. " + error.message)
                    // A transport-level auth failure is the only auth case reported as a network
                    // error.
                    dispatchResult(false, false, true)
                }

                override fun handleErrorResponse(response: ErrorApiResponse<AuthResponse>): Boolean {
                    AppLogger.Logger.info("BOOT", "Auth failed. " + response.message)
                    dispatchResult(false, false, false)
                    return false
                }

                override fun onSuccess(data: AuthResponse) {
                    val sid = data.sid
                    // The sid is stored in `LocalStore` and on `SignedRequest` before the
                    // follow-up requests are built.
                    LocalStore.sessionId = sid
                    AppLogger.Logger.info("BOOT", "Auth success,saving login parameters successfully.")
                    SignedRequest.sessionId = sid
                    // Region check and config fetch are queued together. Only the region callback
                    // feeds the handler.
                    val regionCheckRequest = RegionCheckRequest(RegionCheckCallback(this@BootFragment))
                    regionCheckRequest.setTag(this@BootFragment)
                    RequestQueue.getInstance(this@BootFragment.requireActivity()).add(regionCheckRequest)
                    val configFetchRequest = ConfigFetchRequest(ConfigFetchCallback(this@BootFragment))
                    configFetchRequest.setTag(this@BootFragment)
                    RequestQueue.getInstance(this@BootFragment.requireActivity()).add(configFetchRequest)
                }
            })
            authRequest.setTag(this)
            RequestQueue.getInstance(requireActivity()).add(authRequest)
        } else {
            AppLogger.Logger.info("BOOT", "Already Auth, skipping auth phase.")
            val regionCheckRequest = RegionCheckRequest(RegionCheckCallback(this))
            regionCheckRequest.setTag(this)
            RequestQueue.getInstance(requireActivity()).add(regionCheckRequest)
            val configFetchRequest = ConfigFetchRequest(ConfigFetchCallback(this))
            configFetchRequest.setTag(this)
            RequestQueue.getInstance(requireActivity()).add(configFetchRequest)
        }
    }

    fun dispatchResult(success: Boolean, regionLimited: Boolean, networkError: Boolean) {
        this.listener?.invoke(success, regionLimited, networkError)
    }

    companion object {
        fun getHandler(bootFragment: BootFragment): BootHandler {
            return bootFragment.handler
        }
    }
}
