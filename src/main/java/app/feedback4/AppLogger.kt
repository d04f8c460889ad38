/*
 * Writes feedback log lines through the FileLogger base and manages the dated log files under
 * filesDir/feedbacks/<dirName>. Logger forwards static error, info and warning calls to one shared
 * instance named SSLog. Each level method prefixes the process id, level and type before
 * formatMessage may scramble the text. deleteOldLogs, nextLogFile and collectUploadFiles all work
 * from the sorted list that listLogFiles returns, and nextLogFile and parseDate both depend on the
 * '<dirName>op'-yyyy-MM-dd_HHmmss.txt name pattern.
 */
package app.feedback4

import kotlinx.coroutines.Dispatchers


import app.network2.PowerSaveConfig
import app.network2.UploadExceptionJob
import app.network2.DateParser
import app.network2.DateParser2
import app.network2.LocalDateTimeParser
import app.network2.AppContext

import com.jalvenex.util.FileUtils

import app.analytics2.FileLogger
import app.boost.core2.BoostTaskFactory
import app.ui.text.CoroutineLauncher

import android.content.Context
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale

open class AppLogger(name: String) : FileLogger(name) {
    object Logger {
        @JvmStatic
        fun error(type: String, log: String) {
            LogTree.instance.logError(type, log)
        }

        @JvmStatic
        fun info(type: String, log: String) {
            LogTree.instance.logInfo(type, log)
        }

        @JvmStatic
        fun warning(type: String, log: String) {
            LogTree.instance.logWarning(type, log)
        }

        /**
         * Kotlin creates this object, and with it the shared logger, on first access to LogTree.
         */
        object LogTree {
            @JvmField
            val instance: AppLogger

            init {
                instance = AppLogger("SSLog")
            }
        }
    }

    fun deleteOldLogs() {
        val listLogFiles = listLogFiles()
        if (listLogFiles != null) {
            // Keeps the last three files in listLogFiles' sort order: with five files, indices 0
            // and 1 are deleted and 2 to 4 remain.
            val length = listLogFiles.size - 3
            if (length > 0) {
                for (i in 0 until length) {
                    FileUtils.delete(listLogFiles[i])
                    BoostTaskFactory.logDebug("delete old log file:" + listLogFiles[i].name)
                }
            }
        }
    }

    fun logError(type: String, log: String) {
        log(
            6,
            "[" + pid + "][ERROR][" + type + "]" + formatMessage(log)
        )
    }

    fun nextLogFile(file: File?): File {
        // The dirName is inserted into the quoted literal, so for "app" the pattern expects names
        // such as appop-<date>_<time>.txt, and a name that does not match makes parse throw.
        val format = SimpleDateFormat(
            String.format(
                Locale.ENGLISH,
                "'%sop'-yyyy-MM-dd_HHmmss.'txt'",
                dirName
            ),
            Locale.ENGLISH
        )
        val listLogFiles = listLogFiles()
        var currentTimeMillis: Long = -1
        if (listLogFiles != null) {
            val latestLog = listLogFiles.lastOrNull()
            if (latestLog != null) {
                var date: Date? = null
                try {
                    date = format.parse(latestLog.name)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                // A latest file stamped at or after the current time means the clock is behind it,
                // so the new name starts one millisecond past that file.
                if (date != null && date.time >= System.currentTimeMillis()) {
                    currentTimeMillis = date.time + 1
                }
            }
        }
        if (currentTimeMillis == -1L) {
            currentTimeMillis = System.currentTimeMillis()
        }
        var time = currentTimeMillis
        var candidate: File
        // The pattern resolves to whole seconds, so stepping by one millisecond can take up to a
        // thousand tries before the name changes. The loop ends at the first name with no existing
        // file.
        do {
            candidate = File(file, format.format(time))
            ++time
        } while (candidate.exists())
        return candidate
    }

    fun listLogFiles(): Array<File>? {
        val file = logDir
        // Returns null when the directory is missing or cannot be listed. Otherwise it returns
        // only the files LogFileFilter accepts, sorted in place by LogFileDateComparator.
        return file.listFiles(LogFileFilter(this)).also { logList ->
            if (logList != null) {
                Arrays.sort(logList, Comparator(LogFileDateComparator(this)))
            }
        }
    }

    val logDir: File
        get() {
            // Fall back to the current application when no context has been stored yet
            val context: Context = AppContext.context() ?: try {
                Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                    .invoke(null) as Context
            } catch (e: Exception) {
                AppContext.context()
                    ?: throw IllegalStateException("Get context from activity thread failed", e)
            }
            // The directory itself is not created here, so callers get the path whether or not it
            // exists.
            val file = File(
                context.filesDir.absolutePath + File.separator + "feedbacks" + File.separator + dirName
            )
            if (file.isFile) {
                val e: Throwable = Exception("FeedbackDir is a file")
                e.printStackTrace()
                // Report the misplaced file in the background, then remove it
                CoroutineLauncher.launch(Dispatchers.IO, UploadExceptionJob(e, null))
                FileUtils.delete(file)
            }
            return file
        }

    open val dirName: String
        get() = "app"

    fun collectUploadFiles(): ArrayList<File> {
        val powerManager = AppContext.getContextOrFallback()
            .getSystemService("power") as PowerManager
        val batteryManager = AppContext.getContextOrFallback().getSystemService("batterymanager") as BatteryManager
        val isIgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(AppContext.getContextOrFallback().packageName)

        // Listed manufacturers report power saving through their own system setting;
        // the first setting that is present decides
        val context = AppContext.getContextOrFallback()
        // Keys are upper-cased manufacturer names, each mapped to the setting value that means
        // power saving is on.
        val manufacturerValues = PowerSaveConfig.powerSaveModes as Map<String, Int>
        var powerSaveMode = false
        if (manufacturerValues.keys.contains(Build.MANUFACTURER.uppercase(Locale.ROOT))) {
            for (key in PowerSaveConfig.keys) {
                val value = Settings.System.getInt(context.contentResolver, key, -1)
                // -1 is the default passed to getInt, so it marks an absent setting. If no key is
                // present, powerSaveMode stays false.
                if (value != -1) {
                    val expected = manufacturerValues[Build.MANUFACTURER.uppercase(Locale.ROOT)]
                    powerSaveMode = expected != null && expected == value
                    break
                }
            }
        } else {
            val manager = context.getSystemService("power") as? PowerManager
            powerSaveMode = manager?.isPowerSaveMode ?: false
        }

        logInfo(
            "SETTING",
            "Power saving mode : " + powerSaveMode + ", Battery percentage : " + batteryManager.getIntProperty(4) + ", Power saving whitelist : " + isIgnoringBatteryOptimizations
        )
        val arrayList = ArrayList<File>()
        val listLogFiles = listLogFiles()
        if (listLogFiles != null) {
            // Walking backwards and inserting at the front takes the last three files while
            // keeping their order: for [a, b, c, d, e] the result is [c, d, e].
            for (i in listLogFiles.indices.reversed()) {
                if (arrayList.size >= 3) {
                    break
                }
                BoostTaskFactory.logDebug("add upload file: " + listLogFiles[i].name)
                arrayList.add(0, listLogFiles[i])
            }
        }
        return arrayList
    }

    fun logInfo(type: String, log: String) {
        log(
            4,
            "[" + pid + "][INFO][" + type + "]" + formatMessage(log)
        )
    }

    fun parseDate(str: String): Date? {
        return try {
            val formatter = formatter
            val string =
                str.replace(this.dirName, "%s")
            formatter.parseDate(string)
        } catch (e: ParseException) {
            null
        }
    }

    fun logWarning(type: String, log: String) {
        log(
            5,
            "[" + pid + "][WARNING][" + type + "]" + formatMessage(log)
        )
    }

    companion object {
        @JvmField
        var enabled = false

        @JvmField
        val pid: Int = android.os.Process.myPid()

        @JvmField
        val formatter: DateParser2 = if (Build.VERSION.SDK_INT >= 26) {
            LocalDateTimeParser()
        } else {
            DateParser().apply {
                dateFormat = SimpleDateFormat("'%sop'-yyyy-MM-dd_HHmmss.'txt'", Locale.ENGLISH)
            }
        }

        @JvmStatic
        fun formatMessage(str: String): String {
            var message = str
            if (enabled) {
                val sb = StringBuilder("[PG]")
                // Shift every printable ASCII character by 15 places to obscure the text
                sb.append(message.map { c ->
                    var charCode = c.code
                    if (32 <= charCode && charCode <= 126) {
                        // Maps the 95 printable characters onto themselves: 'A' (65) becomes (65 +
                        // 15) % 95 + 32 = 112, which is 'p', and a space (32) becomes 79, which is
                        // 'O'.
                        charCode = (charCode + 15) % 95 + 32
                    }
                    charCode.toChar()
                }.joinToString(""))
                message = sb.toString()
            }
            return message
        }
    }
}
