package app.adapter

import android.net.NetworkCapabilities
import android.text.TextUtils
import app.api.RemoteOperation
import app.callback.Callback
import app.callback.CallbackResult
import app.client.BaseClient
import app.coroutine.ResumableContinuation
import app.dialog.AlertDialogBuilder
import app.error.SdkException
import app.feedback2.FeedbackServerManager
import app.measurement.ActionDispatcher
import app.measurement.CharMapper
import app.measurement.LogHelper
import app.measurement.LoggingActions
import app.measurement.MeasurementApp
import app.measurement.Status2
import app.net.api.HostCallback
import app.signin.BaseBinderProxy
import app.signin.ParcelUtils
import app.signin.SignInApiClient
import app.signin.SignInIntentCallback
import app.signin.SignInRequester
import app.signin.SignInServiceProxy
import app.subscription2.DismissThenOpenClickListener
import app.subscription2.SubscriptionFragment2
import app.tasks.CompletionSource
import com.google.android.gms.auth.api.identity.GetSignInIntentRequest
import com.jalvevio.network.response.GetHostResponse
import java.util.Objects

/**
 * One adapter serves several callback roles; each method casts target to the type it needs, so
 * calling a method whose type doesn't match target throws ClassCastException.
 */
class CallbackAdapter(val target: Any?) : Callback<CallbackResult, SdkException>, RemoteOperation, HostCallback {

    constructor(signInRequester: SignInRequester?, request: GetSignInIntentRequest?) : this(request)

    constructor(actionDispatcher: ActionDispatcher) : this(target = Objects.requireNonNull(actionDispatcher))

    companion object {
        @JvmStatic
        fun fromString(str: String?): CallbackAdapter {
            val statusWrapper: Any
            // Only a single-character string maps through CharMapper; null, empty or longer input
            // all yield Status2.UNINITIALIZED.
            if (TextUtils.isEmpty(str) || str!!.length > 1) {
                statusWrapper = Status2.UNINITIALIZED
            } else {
                statusWrapper = CharMapper.fromChar(str[0])
            }
            return CallbackAdapter(statusWrapper)
        }
    }

    fun hasCapability(capability: Int): Boolean {
        val networkCapabilities = target as NetworkCapabilities?
        if (networkCapabilities != null) {
            return networkCapabilities.hasCapability(capability)
        }
        // With no NetworkCapabilities, any index 0..63 reports true because a shifted 1L is never
        // zero; negative or larger indices report false.
        return capability >= 0 && capability < 64 && (1L shl capability) != 0L
    }

    override fun onError(e: SdkException) {
        @Suppress("UNCHECKED_CAST")
        val continuation = target as ResumableContinuation<Any?>
        // Resumes only while the continuation is active, so a late or repeated callback is dropped
        // instead of resuming twice.
        if (continuation.isActive()) {
            continuation.resumeWith(Result.failure(e))
        }
    }

    override fun onResult(result: CallbackResult) {
        @Suppress("UNCHECKED_CAST")
        val continuation = target as ResumableContinuation<Any?>
        if (continuation.isActive()) {
            continuation.resumeWith(Result.success(result))
        }
    }

    override fun onResult(response: GetHostResponse?, isError: Boolean) {
        val vpnFragment2 = target as SubscriptionFragment2
        vpnFragment2.loadingDialog.dismiss()
        // A non-null response counts as success even when isError is set; guide is enabled only
        // when a response exists.
        if (response != null || !isError) {
            SubscriptionFragment2.showAuthFragment(vpnFragment2, if (response != null) response.isGuideEnable() else false)
        } else if (vpnFragment2.context == null) {
            return
        } else {
            FeedbackServerManager.ensureStarted(vpnFragment2.requireContext())
            val requireContext = vpnFragment2.requireContext()
            val alertDialogBuilder = AlertDialogBuilder(requireContext)
            alertDialogBuilder.setTitleRes(2131886586)
            alertDialogBuilder.setMessage(2131886438)
            alertDialogBuilder.confirmListener = DismissThenOpenClickListener(alertDialogBuilder, vpnFragment2)
            alertDialogBuilder.show()
        }
    }

    fun hasTransport(transport: Int): Boolean {
        val networkCapabilities = target as NetworkCapabilities?
        if (networkCapabilities != null) {
            return networkCapabilities.hasTransport(transport)
        }
        // Uses an Int shift, so any index 0..63 gives a nonzero value and reports true even past
        // bit 31, where the shift wraps.
        return transport >= 0 && transport < 64 && (1 shl transport) != 0
    }

    fun dispatch(age: Int, mobileNumber: String?, list: List<Any?>, primary: Boolean, plain: Boolean) {
        val loggingActions: LoggingActions = target as ActionDispatcher
        val actions = loggingActions.app.actions
        MeasurementApp.checkActions(actions)
        // Level is 1-based: age 1 maps to case 0. Age 3 has no case and uses the default log, like
        // any unlisted age.
        val logHelper: LogHelper = when (age - 1) {
            0 -> actions.levelOneLog
            1 -> if (primary) actions.levelTwoPrimaryLog else if (!plain) actions.levelTwoSecondaryLog else actions.levelTwoLog
            3 -> actions.levelFourLog
            4 -> if (primary) actions.levelFivePrimaryLog else if (!plain) actions.levelFiveSecondaryLog else actions.levelFiveLog
            else -> actions.defaultLevelLog
        }
        // Only 1, 2 or 3 values are passed along; an empty list or more than three logs the number
        // alone.
        val size = list.size
        if (size == 1) {
            logHelper.logWithValue(list[0], mobileNumber)
        } else if (size != 2) {
            if (size != 3) {
                logHelper.log(mobileNumber)
            } else {
                logHelper.logWithThreeValues(mobileNumber, list[0], list[1], list[2])
            }
        } else {
            logHelper.logWithTwoValues(list[0], list[1], mobileNumber)
        }
    }

    override fun requestSignInIntent(request: Any?, response: Any?) {
        val client: BaseClient = request as SignInApiClient
        val completionSource = response as CompletionSource
        val callback = SignInIntentCallback(completionSource)
        val proxy: BaseBinderProxy = client.binder() as SignInServiceProxy
        // The binder call writes the callback binder first, then the request parcelable, then
        // transacts code 3; this order is what the service reads.
        val signInRequest = target as GetSignInIntentRequest
        val parcel = proxy.obtainParcel()
        parcel.writeStrongBinder(callback)
        ParcelUtils.writeParcelable(parcel, signInRequest)
        proxy.transact(parcel, 3)
    }
}
