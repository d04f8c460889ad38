/*
 * Concrete SdkException whose init throws IllegalArgumentException when type is empty.
 */
package app.error

class ValidatedException(type: String, message: String?) : SdkException(type, message) {

    init {
        require(type.length > 0) { "type must not be empty" }
    }
}
