/*
 * Yields feedback log files for a path from the optional provider, else from entryFiles.
 */
package feedback

import java.io.File

class FeedbackFileRepository(private val loader: FileListProvider? = null) {

    suspend fun entryFiles(): List<File> = emptyList()

    suspend fun resolveFiles(path: String?): List<FeedbackLogFile> {
        // A null result from the provider also falls back to listFiles.
        return loader?.invoke(path) ?: listFiles()
    }

    suspend fun listFiles(): List<FeedbackLogFile> =
        entryFiles().map { FeedbackLogFile(it, "") }
}
