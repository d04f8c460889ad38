/*
 * Adapts the platform's callback-based MeasurementManager to suspend functions that implement
 * c_2's abstract methods. Each override forwards to a private helper that suspends with
 * suspendCancellableCoroutine. The helper passes the platform call a new CallbackExecutor and an
 * EventConfig that wraps the continuation. Wrapper requests are first unpacked through their
 * accessors into the arguments the platform call takes. Only the API status helper yields a value,
 * an Int; the others complete with Unit.
 */
package measurement

import E0.a_2
import E0.c_2
import E0.m_2
import E0.n_2
import E0.o_2
import android.adservices.measurement.MeasurementManager
import android.annotation.SuppressLint
import android.net.Uri
import android.view.InputEvent
import app.bundle.EventConfig
import app.concurrent.CallbackExecutor
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * With NewApi suppressed, lint does not check the platform level, so callers must make sure the
 * measurement API is available.
 */
@SuppressLint("NewApi", "ClassVerificationFailure")
open class MeasurementManagerImplCommon(
    open val measurementManager: MeasurementManager
    ) : c_2() {


    private suspend fun registerWebTrigger(
        impl: MeasurementManagerImplCommon,
        request: o_2
    ) {
        // The lambda only starts the call; the coroutine stays suspended until the continuation
        // handed over in EventConfig is resumed.
        suspendCancellableCoroutine<Unit> {
            impl.measurementManager.registerWebTrigger(request.f(), (CallbackExecutor()), EventConfig(it))
        }
    }

    private suspend fun registerAttribution(
        impl: MeasurementManagerImplCommon,
        request: n_2
    ) {
        suspendCancellableCoroutine<Unit> {
            impl.measurementManager.registerWebSource(request.h(), (CallbackExecutor()), EventConfig(it))
        }
    }

    private suspend fun registerTrigger(
        impl: MeasurementManagerImplCommon,
        uri: Uri
    ) {
        suspendCancellableCoroutine<Unit> {
            impl.measurementManager.registerTrigger(uri, (CallbackExecutor()), EventConfig(it))
        }
    }

    private suspend fun registerSource(
        impl: MeasurementManagerImplCommon,
        uri: Uri,
        event: InputEvent?
    ) {
        suspendCancellableCoroutine<Unit> {
            impl.measurementManager.registerSource(uri, event, (CallbackExecutor()), EventConfig(it))
        }
    }

    private suspend fun registerSource(
        impl: MeasurementManagerImplCommon,
        request: m_2
    ) {
        // Unpacks the URI and optional input event from m_2 and reuses the URI overload inside a
        // child coroutine scope.
        coroutineScope {
            registerSource(impl, request.f(), request.g())
        }
    }

    private suspend fun getMeasurementApiStatus(
        impl: MeasurementManagerImplCommon
    ) = suspendCancellableCoroutine<Int> {
        // The Int status is whatever value the continuation is resumed with.
        impl.measurementManager.getMeasurementApiStatus((CallbackExecutor()), EventConfig(it))
    }


    private suspend fun deleteRegistrations(
        impl: MeasurementManagerImplCommon,
        deletionRequest: a_2
    ) {
        suspendCancellableCoroutine<Unit> {
            impl.measurementManager.deleteRegistrations(deletionRequest.f(), (CallbackExecutor()), EventConfig(it))
        }
    }

    /**
     * Overrides map one-to-one onto the helpers: a deletes, b gets status, c and d register
     * sources, e a trigger, f calls registerWebSource, and g a web trigger.
     */
    override suspend fun a(deletionRequest: a_2) = deleteRegistrations(this, deletionRequest)

    override suspend fun b(): Int = getMeasurementApiStatus(this)

    override suspend fun c(request: m_2) = registerSource(this, request)

    override suspend fun d(uri: Uri, event: InputEvent?) = registerSource(this, uri, event)

    override suspend fun e(uri: Uri) = registerTrigger(this, uri)

    override suspend fun f(request: n_2) = registerAttribution(this, request)

    override suspend fun g(request: o_2) = registerWebTrigger(this, request)

}
