/*
 * Holds upload type constants, of which only defaultType, equal to 0, is defined.
 */
package app.feedback.fp

internal object UploadTypes {
    const val defaultType = 0
}
