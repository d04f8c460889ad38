/*
 * Feedback log settings: directory, upload headers, handlers for info, warning and error text, and
 * limits defaulting to two files each and 2 MiB per file.
 */
package app.feedback

import logging.LogCallback

data class FeedbackLogConfig(
    val dir: String,
    val uploadHeaders: () -> Map<String, String>,
    val handleInfo: (messages: String) -> Unit,
    val handleWarning: (messages: String) -> Unit,
    val handleError: (e: String) -> Unit,
    val appLogFileCountLimit: Int = 2,
    val boostFileCountLimit: Int = 2,
    val fileSizeLimit: Long = 2L * 1024 * 1024,
    val logCallback: LogCallback?)
