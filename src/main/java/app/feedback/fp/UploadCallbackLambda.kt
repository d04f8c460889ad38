/*
 * Forwards code and message to the reporter, adding resultRef's element as read at call time;
 * nothing happens when reporter is null.
 */
package app.feedback.fp

import feedback.MediaUploadStep
import kotlin.jvm.internal.Ref

private class UploadCallbackLambda(
    private val reporter: MediaUploadStep?,
    private val resultRef: Ref.ObjectRef<String?>
) {
    suspend operator fun invoke(code: Int, message: String) {
        reporter?.invoke(code, message, resultRef.element)
    }
}
