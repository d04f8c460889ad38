package feedback

import android.os.Build
import app.feedback3.FeedbackLog
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * download_file: saves [fileUrl] as [fileName] in Downloads (MediaStore above Android 10, the
 * public Downloads folder below), then calls the page's success or error callback on the main thread.
 */
internal class DownloadFileTask(
    private val fileName: String,
    private val fileUrl: String,
    private val dispatcher: ApiDispatcher,
    private val onSuccess: () -> Unit,
    private val onError: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val saved = try {
            val connection = URL(fileUrl).openConnection()
            connection.getInputStream().use { input ->
                val output = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    ApiDispatcher.createMediaStoreStream(
                        dispatcher, fileName, connection.contentType ?: "application/octet-stream"
                    )
                } else {
                    ApiDispatcher.openLegacyDownloadStream(dispatcher, fileName)
                }
                output.use { input.copyTo(it) }
            }
            true
        } catch (e: Exception) {
            FeedbackLog.e("Feedback-ApiDispatcher", "Download attachment failure, url=$fileUrl, $e")
            false
        }
        // Both callbacks reach the page, so they run on the main thread.
        withContext(Dispatchers.Main) {
            if (saved) onSuccess() else onError()
        }
    }
}
