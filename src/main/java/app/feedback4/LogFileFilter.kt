/*
 * Accepts only regular files whose names AppLogger parses to a date; directories and files without
 * a parsable date are rejected.
 */
package app.feedback4

import java.io.File
import java.io.FileFilter

internal class LogFileFilter(private val logStore: AppLogger) : FileFilter {
    override fun accept(file: File): Boolean {
        if (!file.isFile()) return false
        var time = logStore.parseDate(file.getName())?.getTime() ?: -1L
        return if (time != -1L && logStore.parseDate(file.getName()) != null) {
            true
        } else {
            false
        }
    }
}
