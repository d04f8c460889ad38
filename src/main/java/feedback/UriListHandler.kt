package feedback

import android.net.Uri
import kotlinx.coroutines.launch

/** The picker's onPicked while the page chooses media: uploads what was picked, or shows the page's error. */
internal class UriListHandler(
    private val showFeedbackSelectFileError: PromptCallback,
    private val dispatcher: ApiDispatcher,
    private val uploadFilesCallback: UploadFilesCallback,
    private val uploadResult: UploadResultCallback,
) : (List<Uri>) -> Unit {
    override fun invoke(uris: List<Uri>) {
        // An empty pick shows the page's error and starts no upload.
        if (uris.isEmpty()) {
            showFeedbackSelectFileError()
            return
        }
        // Uploads run in the picker's scope and stop when that scope is cancelled.
        dispatcher.bindingOption.activityResultLauncher.scope.launch {
            triggerUploadMedia(uris, dispatcher, uploadFilesCallback, uploadResult)
        }
    }
}
