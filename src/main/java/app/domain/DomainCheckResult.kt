/*
 * A result pair made of an integer code and an optional message.
 */
package app.domain

data class DomainCheckResult(val code: Int, val msg: String?)
