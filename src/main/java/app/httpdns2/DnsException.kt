/*
 * Exception that carries only a message; the marker argument is ignored.
 */
package app.httpdns2

class DnsException : Exception {
    constructor(cause: String) : super(cause)

    constructor(message: String?, marker: Int) : super(message)
}
