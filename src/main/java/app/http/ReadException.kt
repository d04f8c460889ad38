package app.http

import java.io.IOException

/**
 * A failure reading a request body stream, told apart from a network IOException.
 */
class ReadException(message: String, cause: Throwable) : IOException(message, cause)
