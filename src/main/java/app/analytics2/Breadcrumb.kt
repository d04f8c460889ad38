/*
 * Plain record of one breadcrumb: its type, key-value pairs, and enabled and fatal flags.
 */
package app.analytics2

open class Breadcrumb(
    var type: String, val pairs: Array<out Pair<String, Any?>?>, val enabled: Boolean,
    var fatal: Boolean = false
)
