package feedback

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Receives one picked media's uploaded file and hands it, with its pick index, to the page's callback. */
internal class UploadMediaTask(
    private val index: Int,
    private val filesCallback: UploadFilesCallback,
    private val uploadedCount: Int,
    private val uris: List<Uri>,
) : suspend (FeedbackUploadFile) -> Unit {
    override suspend fun invoke(file: FeedbackUploadFile) {
        // The callback reaches the page, so it runs on the main thread. index is the pick position
        // fixed when the task was built.
        withContext(Dispatchers.Main) {
            filesCallback(index, file)
        }
    }
}
