/*
 * Formats the code and message into one string and stores it in the shared reference, overwriting
 * its previous value.
 */
package feedback2

import kotlin.jvm.internal.Ref

class LogUploadErrorAction(private val responseRef: Ref.ObjectRef<String>)  {
    suspend operator fun invoke(code: Int, message: String) {
        val result = "Fp resp: $code, $message"
        responseRef.element = result
    }
}
