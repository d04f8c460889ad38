package feedback

/** Answers a JS prompt of the feedback page with the dispatcher's result. */
typealias PromptConfirmCallback = (ApiResult) -> Unit

/** A picked media's failure report: code, message, and the file type ("image", "video", or empty). */
typealias MediaUploadStep = suspend (Int, String, String?) -> Unit

/** Receives each uploaded media file with the index it was picked at. */
typealias UploadFilesCallback = (Int, FeedbackUploadFile) -> Unit

/** Shows the page's file-selection error. */
typealias PromptCallback = () -> Unit

/** Receives a media upload's result: code, message, pick index, whether it was the last one, file type. */
fun interface UploadResultCallback {
    /**
     * index is the position in the pick list; fileType may be null.
     */
    fun onResult(code: Int, message: String, index: Int, isLast: Boolean, fileType: String?)
}
