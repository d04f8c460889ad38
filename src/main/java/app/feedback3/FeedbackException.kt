/*
 * Exception type for feedback errors, built from a message.
 */
package app.feedback3

class FeedbackException : Exception {
    constructor(message: String) : super(message)
    constructor(message: String?, cause: Int) : super(message)
}
