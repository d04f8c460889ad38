package galbevo

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import callbacks.ScopeTransactionCallback
import io.sentry.T_2
import io.sentry.android.core.ActivityLifecycleIntegration
import io.sentry.e0_2
import io.sentry.f1_2
import io.sentry.util.g_2

// One class serving several callbacks; each one casts target and dialog to the types it was created with.
class DialogShowCallback(val target: Any?, val dialog: Any?) : g_2.a_2, f1_2, FragmentResultListener {
    /**
     * Only valid when dialog holds a String id.
     */
    override fun d(): Any {
        val id = dialog as String
        // The short all-zero id becomes a full all-zero UUID, then dashes are removed, giving 32
        // characters.
        return (if (id == "0000-0000") "00000000-0000-0000-0000-000000000000" else id).replace("-", "")
    }

    override fun f(scope: T_2) {
        scope.E(ScopeTransactionCallback(target as ActivityLifecycleIntegration, scope, dialog as e0_2, 2))
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        val callbackType = result.getInt("callback_type")
        result.remove("callback_type")
        (target as ((ConfirmDialog, Int) -> Unit))(dialog as ConfirmDialog, callbackType)
    }
}
