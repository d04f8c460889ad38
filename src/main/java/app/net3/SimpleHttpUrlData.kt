/*
 * Carries a fetch result: code 0 with the body, or an error code and reason.
 */
package app.net3

data class SimpleHttpUrlData(var code: Int,val data: String?) {
}
