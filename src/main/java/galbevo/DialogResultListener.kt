/*
 * Passes a fragment result's callback_type (0 if absent) to the holder's listener, then drops and
 * dismisses the dialog.
 */
package galbevo

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener

// Hands a dialog's fragment result to its DialogHolder's listener.
class DialogResultListener(val target: Any?) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        val callbackType = result.getInt("callback_type")
        result.remove("callback_type")
        (target as DialogHolder<*>).run {
            dialog?.let { nonNullDialog ->
                listener?.invoke(nonNullDialog, callbackType)
                // Cleared so getOrCreateDialog builds a new dialog next time.
                dialog = null
                nonNullDialog.dismiss()
            }
        }
    }
}
