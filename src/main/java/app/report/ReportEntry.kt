package app.report

/**
 * One stored error report: its file name, and the time and message read from the report file
 * (unset when the file could not be read).
 */
class ReportEntry {
    var fileName: String? = null
    /**
     * Boxed so that an unread time stays null instead of reading as zero.
     */
    var timestamp: Long? = null
    var errorMessage: String? = null
}
