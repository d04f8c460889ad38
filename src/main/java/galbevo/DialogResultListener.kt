package galbevo

import android.os.Bundle
import androidx.credentials.playservices.HiddenActivity
import androidx.fragment.app.FragmentResultListener
import com.google.android.gms.tasks.OnFailureListener
import io.sentry.m0_2
import io.sentry.n0_2

// One class serving several callbacks; each one casts target to the type it was created with.
class DialogResultListener(val target: Any?) : m0_2.b_2, OnFailureListener, FragmentResultListener {
    override fun c(): Any? {
        return (target as n0_2).d.s()
    }

    /**
     * Fires once per result; clearing dialog before dismiss keeps a second result from reaching
     * the listener for the same dialog.
     */
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        val callbackType = result.getInt("callback_type")
        // The type is removed so the listener never sees this internal key in the bundle.
        result.remove("callback_type")
        (target as DialogHolder<*>).run {
            dialog?.let { nonNullDialog ->
                listener?.invoke(nonNullDialog, callbackType)
                dialog = null
                nonNullDialog.dismiss()
            }
        }
    }

    override fun onFailure(exception: Exception) {
        // Only valid when this instance was built around a HiddenActivity.
        HiddenActivity.`$r8$lambda$piSmIePRzcbBAl0LmfpYTsqgRKc`(target as HiddenActivity, exception)
    }
}
