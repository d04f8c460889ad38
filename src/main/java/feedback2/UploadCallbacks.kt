package feedback2

import feedback.FeedbackUploadFile

/** A log upload's failure report: code and message. */
typealias UploadListener = suspend (Int, String) -> Unit

/** The error-code log upload's failure report: code and message. */
typealias ErrorCodeListener = suspend (Int, String) -> Unit

/** Receives the file the error-code log upload produced. */
typealias ErrorCodeFunction = suspend (FeedbackUploadFile) -> Unit
