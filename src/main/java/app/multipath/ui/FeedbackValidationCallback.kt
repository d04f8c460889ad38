package app.multipath.ui

import com.jalvevio.activity.FeedbackActivity
import androidx.activity.result.ActivityResultCallback

/**
 * Hands the activity's pending action whether every entry of the result map is true.
 */
internal class FeedbackValidationCallback(private val activity: FeedbackActivity) : ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(params: Map<String, Boolean>) {
        val map = params
        // An empty map yields true; values that are not Boolean false never fail the check.
        activity.pendingAction?.invoke(map.values.none { it == false })
    }
}
