/*
 * Pairs a log file with the name shown for it.
 */
package feedback

import java.io.File

data class FeedbackLogFile(
    val file: File,
    val showName: String
)
