/*
 * Compares two values for sorting, with the result boxed as Any and signed like a Comparator's;
 * the kind chooses what is compared. Kind 0 orders log files by the timestamp in their names. Any
 * other kind orders installed packages by display label.
 */
package app.feedback

import com.jalvevio.utils.AppManager
import android.content.pm.ApplicationInfo
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.functions.Function2

class LogFileComparator(private val kind: Int) : Function2<Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        when (kind) {
            0 -> {
                val file1 = p1 as File
                val file2 = p2 as File
                // Dates come from the file names, first as an app log, then as a boost log
                val name1 = file1.name
                // New formatters on each call mean no SimpleDateFormat is shared between threads.
                // parse(String) reads from the start of the name, so a boost name fails the plain
                // op pattern at "boost" and is then tried with the boost pattern.
                val sdf = SimpleDateFormat("'op'-yyyy-MM-dd_HHmmss.'log'", Locale.ENGLISH)
                val sdf2 = SimpleDateFormat("'op-boost'-yyyy-MM-dd_HHmmss.'log'", Locale.ENGLISH)
                val file1date = try {
                    sdf.parse(name1)
                } catch (e: ParseException) {
                    null
                } ?: try {
                    sdf2.parse(name1)
                } catch (e: ParseException) {
                    null
                }
                val name2 = file2.name
                val sdf3 = SimpleDateFormat("'op'-yyyy-MM-dd_HHmmss.'log'", Locale.ENGLISH)
                val sdf4 = SimpleDateFormat("'op-boost'-yyyy-MM-dd_HHmmss.'log'", Locale.ENGLISH)
                val date = try {
                    sdf3.parse(name2)
                } catch (e: ParseException) {
                    null
                } ?: try {
                    sdf4.parse(name2)
                } catch (e: ParseException) {
                    null
                }

                // Both dates are needed. If either name fails both patterns, the files are
                // compared by lastModified instead. Long.compareTo gives -1, 0 or 1.
                return if (file1date != null && date != null) {
                    java.lang.Long.valueOf(file1date.getTime()).compareTo(java.lang.Long.valueOf(date.getTime()))
                } else {
                    java.lang.Long.valueOf(file1.lastModified()).compareTo(java.lang.Long.valueOf(file2.lastModified()))
                }
            }
            else -> {
                val pkg1 = p1 as String
                val pkg2 = p2 as String
                val packageManager = AppManager.packageManager
                // getApplicationInfo throws NameNotFoundException for a package that is not
                // installed, and nothing here catches it.
                val info1 = packageManager.getApplicationInfo(pkg1, 0)
                val info2 = packageManager.getApplicationInfo(pkg2, 0)
                val name1 = ApplicationInfo.DisplayNameComparator(packageManager).compare(info1, info2)
                // When labels are equal, the package names decide, so two different packages never
                // compare as equal.
                return if (name1 == 0) {
                    pkg1.compareTo(pkg2)
                } else name1
            }
        }
    }
}
