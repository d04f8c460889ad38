package galbevo

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener

// Reconnects a restored dialog's fragment result to the holder's listener.
class DialogShowCallback(val target: Any?, val dialog: Any?) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        val callbackType = result.getInt("callback_type")
        result.remove("callback_type")
        (target as? ((ConfirmDialog, Int) -> Unit))?.invoke(dialog as ConfirmDialog, callbackType)
    }
}
