/*
 * Accepts names made of digits plus .log, e.g. 17.log but not 17-boost.log.
 */
package app.feedback

import java.io.File
import java.io.FilenameFilter

class LogFileFilter : FilenameFilter {
    override fun accept(dir: File?, name: String): Boolean {
        val isLog = name.matches(Regex("[0-9]+\\.log"))
        if (isLog) {
            val file = File(dir, name)
            // A directory with a matching name is deleted, which only succeeds when it is empty,
            // and is rejected.
            if (file.isDirectory) {
                file.delete()
                return false
            }
        }

        return isLog
    }
}
