/*
 * Records one uploaded log file by pairing it with its upload result at a fixed index in a shared
 * list.
 */
package feedback2

import feedback.FeedbackLogFile
import feedback.FeedbackUploadFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LogFileUploadedAction(
    private val results: MutableList<Pair<FeedbackLogFile, FeedbackUploadFile>>,
    private val index: Int,
    private val logFile: FeedbackLogFile
) {
    suspend operator fun invoke(uploadFile: FeedbackUploadFile) {
        // The result slot is written on the main thread.
        withContext(Dispatchers.Main) {
            // Assigning by index needs the list to already have a slot at index, or it throws
            // IndexOutOfBoundsException.
            results[index] = Pair(logFile, uploadFile)
        }
    }
}
