/*
 * Value holder for an upload's display name, url, MIME type and size.
 */
package feedback

data class FeedbackUploadFile(val showName: String, val url: String, val mime: String, val fileSize: Long)
