/*
 * One log line with nullable text and a millisecond timestamp that defaults to construction time.
 */
package app.analytics2

data class LogData(
    val log: String?,
    val time: Long = System.currentTimeMillis()
)
