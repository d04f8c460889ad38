package app.network2

/**
 * A DownloadListener that ignores progress; subclasses handle the file and the errors.
 */
abstract class ProgressListener : DownloadListener {
    override fun onProgress(downloaded: Long, total: Long) {}
}
