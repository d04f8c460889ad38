/*
 * Gives a coroutine scope whose context holds only an exception handler. Uncaught failures from
 * coroutines launched in it go to the analytics client's error handler.
 */
package app.event

import app.analytics3.FCountClient
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

object ErrorLoggingScope : CoroutineScope {
    override val coroutineContext: CoroutineContext =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                // When no error handler is set, the exception is silently dropped.
                FCountClient.errorHandler?.onError(exception)
            }
        }
}
