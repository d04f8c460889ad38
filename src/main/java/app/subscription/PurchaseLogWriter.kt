/*
 * Writes every stored purchase record to a fresh text file under the app's files directory and
 * returns that file. Each call deletes and recreates the feedbacks/gp folder, so the output holds
 * only this run's lines. Records are sorted by purchaseTime, and each one is written as a
 * timestamp, two spaces and its origin JSON.
 */
package app.subscription

import app.config.IoUtils
import app.model.PurchaseRecord
import app.network2.AppContext
import com.jalvenex.util.FileUtils
import com.jalvevio.database.AppDatabase
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class PurchaseLogWriter {
    companion object {
        fun generatePurchaseLogFile(): File? {
            val sb = StringBuilder()
            val context = AppContext.getContextOrFallback()
            val sb2 = sb.append(context.filesDir.absolutePath)
            val separator = File.separator
            val str = sb2.append(separator).append("feedbacks").append(separator).append("gp").toString()
            val file = File(str)
            // The old folder must be deleted first, because mkdirs returns false when the
            // directory already exists and the method would then return null.
            if (file.exists()) FileUtils.deleteRecursively(file)


            val file2 = try {
                // A null result means the folder could not be created. No file is written in that
                // case and null is returned.
                if (!file.mkdirs()) null else File(file, "gp_logcat.txt")
            } catch (e: Exception) {
                e.printStackTrace()
                FileUtils.deleteRecursively(file)
                null
            }
            if (file2 != null) {
                var fileWriter: FileWriter? = null
                try {
                    fileWriter = FileWriter(file2, true)
                    // The date is formatted as month-day and time with no year, in the fixed
                    // GMT+08 zone, so it does not depend on the device's zone.
                    val format = SimpleDateFormat("MM-dd HH:mm:ss", Locale.ENGLISH)
                    format.timeZone = TimeZone.getTimeZone("GMT+08")
                    // One line per stored purchase record, oldest first
                    @Suppress("UNCHECKED_CAST")
                    val records = AppDatabase.instance.purchaseOrderDao().getAll() as List<PurchaseRecord>
                    for (record in records.sortedWith(PurchaseLogComparator())) {
                        // Each line is flushed as it is written, so an exception partway through
                        // still leaves the earlier lines on disk.
                        fileWriter.append(format.format(record.purchaseTime) + "  " + record.originJson).append('\n').flush()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    IoUtils.closeQuietly(fileWriter)
                }
                // The file is returned even after a write error, so callers may receive a partial
                // or empty log.
                return file2
            }
            return file2
        }
        class PurchaseLogComparator : Comparator<PurchaseRecord> {
            override fun compare(purchaseRecord: PurchaseRecord, purchaseRecord2: PurchaseRecord): Int {
                // compareValues gives ascending order, which makes the earliest purchase come
                // first.
                return compareValues(purchaseRecord.purchaseTime, purchaseRecord2.purchaseTime)
            }
        }
    }
}
