/*
 * Accepts, as a FileFilter, only regular files whose names are log names of the given type.
 */
package app.feedback

import java.io.File
import java.io.FileFilter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LogFileFilter2(private val logType: FeedbackApiDispatcher.LogType) : FileFilter {
    override fun accept(pathname: File): Boolean {
        // FeedbackApiDispatcher.parseTime must not return -1, and the name must also parse with
        // the pattern for the type. BOOST uses the op-boost pattern and every other type the plain
        // op pattern, which rejects boost names.
        if (pathname.isFile && FeedbackApiDispatcher.parseTime(logType, pathname) != -1L) {
            val pattern = if (logType == FeedbackApiDispatcher.LogType.BOOST) "'op-boost'-yyyy-MM-dd_HHmmss.'log'" else "'op'-yyyy-MM-dd_HHmmss.'log'"
            val format = SimpleDateFormat(pattern, Locale.ENGLISH)

            var date: Date? = null
            val date2 = try {
                format.parse(pathname.name)
            } catch (e: ParseException) {
                date
            }
            // A ParseException leaves date2 null, so the file is rejected.
            return date2 != null
        }
        return false
    }
}
