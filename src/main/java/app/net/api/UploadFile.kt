package app.net.api

/**
 * The exception reported to Sentry when the host lookup fails; its message is the request code.
 */
class UploadFile(message: String) : Exception(message)
