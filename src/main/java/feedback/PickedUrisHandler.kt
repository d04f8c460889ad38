/*
 * Forwards picked Uris to the owner's onPicked, substituting defaultPicks for an empty result; a
 * null onPicked drops the result after logging its size.
 */
package feedback

import android.net.Uri
import app.feedback3.FeedbackLog

class PickedUrisHandler(
    val owner: MediaPicker
) : (List<Uri>) -> Unit {
    override fun invoke(uriList: List<Uri>) {
        FeedbackLog.i("Feedback-PickMedia", "Pick multiple size: ${uriList.size}")
        if (uriList.isNotEmpty()) {
            owner.onPicked?.invoke(uriList)
        } else {
            owner.onPicked?.invoke(owner.defaultPicks)
        }
    }
}
