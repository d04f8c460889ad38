/*
 * Abstract exception base; its constructor passes only message to Exception and does not keep
 * type.
 */
package app.error

abstract class ApiException : Exception {
    constructor(type: String, message: String?) : super(message)
}
