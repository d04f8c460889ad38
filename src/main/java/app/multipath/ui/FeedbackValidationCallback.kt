package app.multipath.ui

import com.jalvevio.activity.FeedbackActivity
import f.a_2

/**
 * Hands the activity's pending action whether every entry of the result map is true.
 */
internal class FeedbackValidationCallback(private val activity: FeedbackActivity) : a_2 {
    override fun b(params: Any?) {
        val map = params as Map<String, Any>
        // An empty map yields true; values that are not Boolean false never fail the check.
        activity.pendingAction?.invoke(map.values.none { it == false })
    }
}
