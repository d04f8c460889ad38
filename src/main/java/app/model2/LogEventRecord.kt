/*
 * Immutable record of an event name, an optional parameter map and a Long timestamp.
 */
package app.model2

data class LogEventRecord(
    val name: String,
    val params: Map<String, Any?>?,
    val tsMills: Long,
)
