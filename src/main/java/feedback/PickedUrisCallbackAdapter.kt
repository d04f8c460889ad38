/*
 * Adapts a PickedUrisHandler to ActivityResultCallback and bases equality and hashing on the
 * wrapped handler, so two adapters around the same handler are equal.
 */
package feedback

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import kotlin.jvm.internal.FunctionAdapter

class PickedUrisCallbackAdapter(
    val function: PickedUrisHandler
) : ActivityResultCallback<List<Uri>>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    @Override
    override fun onActivityResult(result: List<Uri>) {
        function(result)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ActivityResultCallback<*>) {
            return false
        }
        // Callbacks that are not adapters never compare equal, even when they behave the same.
        return if (other is FunctionAdapter) {
            function == other.functionDelegate
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
