/*
 * Event log settings; fileSize defaults to 5 MiB, which is 5,242,880 bytes.
 */
package app.feedback

data class EventLogConfig(
    val dir: String,
    val baseLog: String = "{}",
    val uploadUrl: String = "",
    val uploadHeaders: () -> Map<String, String>,
    val fileSize: Long = 5L * 1024 * 1024)
