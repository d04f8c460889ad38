/*
 * Uploads the repository's log files in parallel and reports what succeeded. Each file is paired
 * with a nullable upload result in one shared list. Each round launches a coroutine per entry, and
 * a semaphore limits how many uploads run at once. Entries that already hold a result are skipped,
 * and results are written back by index on the main thread. After at most five rounds, or once
 * every entry has a result, the files are split into uploaded and failed, and the callback gets
 * the uploaded ones.
 */
package feedback

import app.feedback.fp.FeedbackUploader
import app.feedback3.FeedbackLog
import app.feedback4.AppLogger
import app.feedback4.FeedbackHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

internal class LogUploadCoroutine(
    private val dispatcher: ApiDispatcher,
    private val onComplete: LogFilesCallback,
) {

    /**
     * This caps the number of passes over the list, so a file that keeps failing is tried at most
     * five times.
     */
    private val maxRound = 5

    suspend fun run(coroutineScope: CoroutineScope) {
        val logFilesResult = dispatcher.clientConfig.fileRepository.fetchFiles(null)
        FeedbackLog.info("Log file count: ${logFilesResult?.size}")
        // A null or empty listing skips uploading and reports an empty list to the callback on the
        // main thread.
        if (logFilesResult.isNullOrEmpty()) {
            FeedbackLog.info("Log files is empty")

            withContext(Dispatchers.Main) {
                ReportEmptyLogs(onComplete).invoke()
            }
            return
        }
        // Each entry's index stays fixed, because the result callbacks write back by position.
        val pendingFiles = logFilesResult.map { it to null as FeedbackUploadFile? }.toMutableList()
        // With 10 files, at most 4 uploads run at once; with 2 files, the limit is 2.
        val parallelCount = minOf(4, logFilesResult.size)
        val uploadSemaphore = Semaphore(parallelCount)

        var retryRound = 0
        while (retryRound < maxRound) {
            // A coroutine is started for every entry each round, including entries that already
            // hold a result, and awaitAll waits for the whole round before the loop checks
            // progress.
            pendingFiles.mapIndexed { index, pair ->
                coroutineScope.async {
                    UploadOneLogFile(pair, uploadSemaphore, dispatcher, pendingFiles, index).run()
                }
            }.awaitAll()
            if (pendingFiles.isEmpty()) {
                break
            }
            // The loop stops once no entry is missing a result; otherwise it counts another round.
            if (pendingFiles.none { it.second == null }) {
                break
            } else {
                retryRound++
            }
        }

        val successFiles = arrayListOf<FeedbackUploadFile>()
        pendingFiles.forEach { curr ->
            curr.second?.let { successFiles.add(it) }
        }
        // Entries still null after the last round are the failed files.
        val errorFiles = arrayListOf<FeedbackLogFile>()
        pendingFiles.forEach { curr ->
            if (curr.second == null) {
                errorFiles.add(curr.first)
            }
        }

        withContext(Dispatchers.Main) {
            ReportUploadOutcome(dispatcher, successFiles, errorFiles, onComplete).invoke()
        }
    }

    private class UploadOneLogFile(
        private val pair: Pair<FeedbackLogFile, FeedbackUploadFile?>,
        private val uploadSemaphore: Semaphore,
        private val dispatcher: ApiDispatcher,
        private val remainingFiles: MutableList<Pair<FeedbackLogFile, FeedbackUploadFile?>>,
        private val fileIndex: Int,
    ) {

        // 尝试上传日志文件
        suspend fun run() {
            val currentFile = pair.first
            val uploadFileResult = pair.second
            if (uploadFileResult != null) {
                return
            }

            uploadSemaphore.withPermit {
                // There is no error callback, so a failed upload leaves its entry null and the
                // next round tries it again.
                FeedbackUploader.uploadLogFile(currentFile.file, currentFile.displayName, dispatcher.clientConfig,
                    onUploadResult = UploadResultHandler(remainingFiles, fileIndex, currentFile).invoke(),
                    onError = null,
                )
            }
        }

        private class UploadResultHandler(
            private val remainingFiles: MutableList<Pair<FeedbackLogFile, FeedbackUploadFile?>>,
            private val fileIndex: Int,
            private val logFile: FeedbackLogFile,
        ) {

            /**
             * This builds and returns the callback itself rather than a result, so uploadLogFile
             * can call it later with the uploaded file.
             */
            suspend operator fun invoke(): suspend (FeedbackUploadFile) -> Unit {
                return { uploadResult ->
                    withContext(Dispatchers.Main) {
                        StoreUploadResult(remainingFiles, fileIndex, logFile, uploadResult).invoke()
                    }
                }
            }

            private class StoreUploadResult(
                private val remainingFiles: MutableList<Pair<FeedbackLogFile, FeedbackUploadFile?>>,
                private val fileIndex: Int,
                private val logFile: FeedbackLogFile,
                private val uploadResult: FeedbackUploadFile,
            ) {

                operator fun invoke() {
                    // The writes run on the main thread, so results from parallel uploads reach
                    // the shared list one at a time.
                    remainingFiles[fileIndex] = logFile to uploadResult
                }
            }
        }
    }

    private class ReportEmptyLogs(
        private val onComplete: LogFilesCallback,
    ) {

        suspend fun invoke() {
            onComplete(emptyList())
        }
    }

    private class ReportUploadOutcome(
        private val dispatcher: ApiDispatcher,
        private val success: ArrayList<FeedbackUploadFile>,
        private val errorFiles: ArrayList<FeedbackLogFile>,
        private val onComplete: LogFilesCallback,
    ) {

        fun invoke() {
            // Deleting stale failed files and logging their names happen only when a file handler
            // is configured; the success list is reported either way.
            if (dispatcher.options.fileHandler != null) {
                FeedbackHelper.deleteStaleLogFiles(errorFiles)
                if (errorFiles.isNotEmpty()) {
                    AppLogger.instance.info(
                        "DATA",
                        "upload file failed, names:${errorFiles.joinToString(",") { it.displayName }}"
                    )
                }
            }

            onComplete(success)
        }
    }
}
