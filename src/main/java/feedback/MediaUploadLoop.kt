package feedback

import android.net.Uri
import app.feedback.fp.FeedbackUploader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * With an empty list, no workers start and nothing is sent.
 */
internal suspend fun CoroutineScope.triggerUploadMedia(
    uris: List<Uri>,
    dispatcher: ApiDispatcher,
    filesCallback: UploadFilesCallback,
    resultCallback: UploadResultCallback,
) {
    // The channel is unbuffered, so each send suspends until a free worker takes the item. That
    // caps in-flight uploads at the worker count.
    val channel = Channel<Pair<Int, Uri>>()
    // Launch a number of coroutines equal to number of workers (at most 4) that consume from the channel.
    val workers = minOf(4, uris.size)

    var uploadedCount = 0
    repeat(workers) {
        launch(Dispatchers.IO) {
            // The original index travels with each URI because uploads finish out of order.
            channel.consumeAsFlow().collect { (index, uri) ->
                // Each worker pulls one URI at a time (FIFO)
                FeedbackUploader.uploadFromUri(
                    context = dispatcher.webView.context,
                    uri = uri,
                    feedbackConfig = dispatcher.clientConfig,
                    config = UploadMediaTask(index, filesCallback, uploadedCount, uris),
                    listener = { uploadIndex, uploadId, isPhoto ->
                        // Call the external onResult callback on the main thread
                        withContext(Dispatchers.Main) {
                            // Incrementing on Main serializes updates from all workers, so the
                            // count stays exact. The flag turns true only on the final result, for
                            // example on the third of three URIs.
                            uploadedCount++
                            resultCallback.onResult(
                                uploadIndex,
                                uploadId,
                                index,
                                uploadedCount == uris.size,
                                isPhoto
                            )
                        }
                    }
                )
            }
        }
    }

    // Send URIs one by one to be consumed by workers
    uris.forEachIndexed { i, uri ->
        channel.send(i to uri)
    }
    channel.close()
}
