/*
 * Wraps a Kotlin function as a LiveData Observer, and equality follows the wrapped function, so
 * two wrappers of the same function compare equal.
 */
package app.subscription2

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(private val function: (T) -> Unit) :
    Observer<T>,
    FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) return function == other.getFunctionDelegate()
        return false
    }

    override fun hashCode() = function.hashCode()
}
