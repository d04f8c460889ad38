package app.billing

import android.content.Context
import app.context.ContextHolder
import app.listener.AnnotationHost
import app.measurement.SpeedTestResultHandler
import app.provider.SpeedTestListener

/**
 * Wraps an untyped delegate whose expected type depends on the interface being called. The
 * speed-test callbacks expect another ResultCallbackWrapper and forward to its inner
 * SpeedTestResultHandler, doing nothing when that inner delegate is null. get expects a
 * ContextHolder and returns the package name of its context. onStart does nothing and isCancelled
 * reports false.
 */
class ResultCallbackWrapper(delegate: Any?) : AnnotationHost, SpeedTestListener {
    var delegate: Any? = delegate

    constructor() : this(null)

    override fun onError(error: Exception) {
        val resultHandler = (delegate as ResultCallbackWrapper).delegate as SpeedTestResultHandler?
        resultHandler?.onError(error)
    }

    override fun onStart() {
    }

    override fun onSuccess(results: java.util.ArrayList<*>) {
        val resultHandler = (delegate as ResultCallbackWrapper).delegate as SpeedTestResultHandler?
        resultHandler?.onSuccess(results)
    }

    override fun get(): Any {
        val packageName = ((delegate as ContextHolder).context as Context).packageName
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        return packageName
    }

    override fun isCancelled(): Boolean {
        return false
    }
}
