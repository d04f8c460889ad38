/*
 * Writes the response code and message as one formatted string into the shared reference,
 * replacing whatever it held.
 */
package feedback2

import kotlin.jvm.internal.Ref

class LogUploadResponseAction(private val responseRef: Ref.ObjectRef<String>)  {
    suspend operator fun invoke(code: Int, message: String) {
        val result = "Fp resp: $code, $message"
        responseRef.element = result
    }
}
