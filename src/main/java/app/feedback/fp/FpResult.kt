/*
 * Fields read from the FP server's JSON reply after a successful upload.
 */
package app.feedback.fp

internal data class FpResult(val url: String, val mimeType: String, val fileSize: Long) {
    override fun toString(): String {
        return "FPResult(url=$url, mimeType=$mimeType, fileSize=$fileSize)"
    }
}
