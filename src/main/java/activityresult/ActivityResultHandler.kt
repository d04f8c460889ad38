package activityresult

import app.subscription2.SearchTargetAppFragment
import callback.ResultCallback
import com.quameza.romsdk.internal.activity.TranslucentActivity
import com.jalvevio.activity.SelectLocationActivity
import app.net.api.ForegroundCompatApi34

class ActivityResultHandler(
    @JvmField val kind: Int,
    @JvmField val target: Any
) : ResultCallback<Any?> {
    override fun onResult(value: Any?) {
        // Kind 0 expects a Boolean permission result and a TranslucentActivity target; every other
        // kind expects a SelectLocationActivity result and a SearchTargetAppFragment target.
        when (kind) {
            0 -> {
                val granted = value as Boolean?
                val listener = TranslucentActivity.vpnStateListener
                val activity = target as TranslucentActivity
                // The static listener is cleared after one call, so a later result cannot reach it
                // twice; the activity finishes either way.
                if (listener != null) {
                    listener.invoke(granted, false, false)
                    TranslucentActivity.vpnStateListener = null
                }
                activity.finish()
            }
            else -> {
                val result = value as SelectLocationActivity.Result?
                if (result != null) {
                    val tunnelingInfo = result.tunnelingInfo
                    // A null result or null tunneling info means nothing was chosen, and nothing
                    // is posted.
                    if (tunnelingInfo != null) {
                        val fragment = target as SearchTargetAppFragment
                        val root = fragment.binding.root
                        val task = ForegroundCompatApi34(fragment, 6, tunnelingInfo)
                        // Posting to the root view runs the task after the current layout pass on
                        // the UI thread.
                        root.post(task)
                    }
                }
            }
        }
    }
}
