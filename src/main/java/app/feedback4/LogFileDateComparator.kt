package app.feedback4

import java.io.File

/**
 * Orders log files by the date in their names, falling back to the modification time.
 */
internal class LogFileDateComparator(private val logStore: AppLogger) : (File, File) -> Int {
    override fun invoke(o1: File, o2: File): Int {
        val date1 = logStore.parseDate(o1.getName())
        val date2 = logStore.parseDate(o2.getName())
        // Files whose names both parse are ordered by the date in the name, oldest first.
        if (date1 != null && date2 != null) {
            return date1.getTime().compareTo(date2.getTime())
        }
        // If either name does not parse, both files are compared by modification time, so the
        // order can mix the two kinds of time.
        return o1.lastModified().compareTo(o2.lastModified())
    }
}
