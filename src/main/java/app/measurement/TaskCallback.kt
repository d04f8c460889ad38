/*
 * Bridges binder calls and coroutine continuations for one target object chosen at construction,
 * with kind selecting the dispatchRequest branch. Kind 3, set by the FIDO constructor, sends the
 * stored credential creation options to a Fido2Client service; any other kind sends an ApiClient's
 * apiKey through a ResponseHolder. resumeWithResult and onResult finish a CancellableContinuation
 * target with failure or success, and onFailure forwards network results to an
 * EventDispatchService target.
 */
package app.measurement

import android.os.Parcel
import android.os.Parcelable
import app.api.Callback
import app.callback.CapabilityCheck
import app.error.ApiException
import app.fido.FidoApiClient
import app.fido.RegisterCallbackStub
import app.fidoservice.ConfigParcel
import app.fidoservice.ConfigService
import app.fidoservice.Fido2Client
import app.identity.ApiClient
import app.identity.BinderProxy
import app.identity.ParcelUtils
import app.identity.ResponseCallback
import app.identity.ResponseHolder
import app.tasks.SignInCallback
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions
import java.io.IOException
import kotlin.Unit
import kotlinx.coroutines.CancellableContinuation

class TaskCallback(val kind: Int, val target: Any?) : RequestCallback, CapabilityCheck,
    Callback {

    constructor(client: FidoApiClient?, options: PublicKeyCredentialCreationOptions?) : this(3, options)

    override fun onFailure(
        url: String?,
        code: Int,
        exception: IOException?,
        body: ByteArray?,
        headers: Map<String, List<String>>?,
    ) {
        (target as EventDispatchService).onNetworkResponse(url, code, exception, body, headers)
    }

    /**
     * The isActive check keeps a cancelled or already finished continuation from being resumed
     * again.
     */
    override fun resumeWithResult(e: Any?) {
        val exception = e as ApiException
        val continuation = target as CancellableContinuation<Unit>
        if (continuation.isActive) {
            continuation.resumeWith(Result.failure(exception))
        }
    }

    override fun dispatchRequest(
        result: Any?,
        callback: Any?,
    ) {
        when (this.kind) {
            3 -> {
                val client = result as Fido2Client
                val taskSource = callback as SignInCallback
                val callbackStub = RegisterCallbackStub(taskSource)
                val service = client.client() as ConfigService
                val parcel = Parcel.obtain()
                parcel.writeInterfaceToken(service.interfaceToken)
                val transactionCode = ConfigParcel.transactionCode
                parcel.writeStrongBinder(callbackStub)
                // writeInt(1) marks the parcelable as present ahead of its fields, the usual AIDL
                // layout for a non-null Parcelable argument.
                val parcelable: Parcelable = this.target as PublicKeyCredentialCreationOptions
                parcel.writeInt(1)
                parcelable.writeToParcel(parcel, 0)
                val reply = Parcel.obtain()
                try {
                    // readException rethrows any exception the remote service wrote into the
                    // reply; the finally block recycles both parcels whether the call succeeds or
                    // throws.
                    service.binder.transact(1, parcel, reply, 0)
                    reply.readException()
                    return
                } finally {
                    parcel.recycle()
                    reply.recycle()
                }
            }
            else -> {
                val holder = result as ResponseHolder
                val taskSource = callback as SignInCallback
                val apiClient = this.target as ApiClient
                val responseCallback = ResponseCallback(taskSource)
                val proxy = holder.client() as BinderProxy
                val parcel = proxy.obtainParcel()
                val transactionCode = ParcelUtils.transactionCode
                parcel.writeStrongBinder(responseCallback)
                parcel.writeString(apiClient.apiKey)
                // The callback binder goes first and the apiKey second, then the proxy sends the
                // parcel with code 2.
                proxy.transact(parcel, 2)
                return
            }
        }
    }

    override fun onResult(result: Any?) {
        // The result is only cast, never read; any completion resumes with Unit.
        val voidResult = result as Void?
        val continuation = target as CancellableContinuation<Unit>
        if (continuation.isActive) {
            continuation.resumeWith(Result.success(Unit))
        }
    }
}
