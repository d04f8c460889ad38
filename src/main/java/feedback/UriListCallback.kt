/*
 * Turns a single-pick result into a list for PickedUrisHandler: a Uri becomes a one-item list and
 * null becomes defaultPicks.
 */
package feedback

import android.net.Uri
import androidx.activity.result.ActivityResultCallback

class UriListCallback(
    val callback: PickedUrisHandler,
    val owner: MediaPicker
) : ActivityResultCallback<Uri?> {
    override fun onActivityResult(result: Uri?) {
        if (result != null) {
            callback(listOf(result))
        } else {
            callback(owner.defaultPicks)
        }
    }
}
