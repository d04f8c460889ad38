/*
 * Groups unrelated helpers with a small adapter. Each IntentLauncher instance is an EventBus
 * Logger that maps java.util.logging levels to Android log priorities, and a Gson
 * ObjectConstructor that returns a new ArrayDeque on each call. The companion holds preset
 * instances and stateless helpers for launching activities, scoring ping results, scoring runs in
 * a QR matrix, formatting log lines, escaping byte strings and sending analytics events. No call
 * order is needed between them.
 */
package app.util2

import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import app.boost4.GlobalConfigHolder
import app.core.EventEnricher
import errors.ConfigException
import event.EventConfig
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.AndroidRuntimeException
import android.util.Log
import com.sybetro.task.EchoResult
import com.google.gson.internal.ObjectConstructor
import com.google.zxing.qrcode.encoder.ByteMatrix
import com.google.protobuf.ByteString
import org.greenrobot.eventbus.Logger
import java.util.ArrayDeque
import java.util.Locale
import java.util.logging.Level

/**
 * The kind is kept with each instance; the shared instances cover kinds 4 to 10.
 */
class IntentLauncher(@JvmField val kind: Int) : Logger, ObjectConstructor<Any> {

    companion object {
        @JvmField
        var sInstance: IntentLauncher? = null

        @JvmField
        val intProviderA = IntentLauncher(4)
        @JvmField
        val stringListProvider = IntentLauncher(5)
        @JvmField
        val longProvider = IntentLauncher(6)
        @JvmField
        val intProviderB = IntentLauncher(7)
        @JvmField
        val stringProvider = IntentLauncher(8)
        @JvmField
        val versionProvider = IntentLauncher(9)
        @JvmField
        val listProvider = IntentLauncher(10)

        /**
         * Returns false instead of throwing for the four caught exception types, after printing
         * the stack trace. Any other exception still reaches the caller.
         */
        @JvmStatic
        fun startActivitySafely(context: Context, intent: Intent): Boolean {
            return try {
                context.startActivity(intent)
                true
            } catch (e: SecurityException) {
                e.printStackTrace()
                false
            } catch (e: AndroidRuntimeException) {
                e.printStackTrace()
                false
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                false
            } catch (e: NullPointerException) {
                e.printStackTrace()
                false
            }
        }

        @JvmStatic
        fun computeScore(result: EchoResult): Int {
            // Throws if the global config has not been set. pingConfig is a function, so the ping
            // and loss weights are read fresh on each call.
            val config = GlobalConfigHolder.globalConfig!!.pingConfig.invoke()
            val lossRate = result.lossRate()
            val avgDelay = result.avgDelay()

            // total loss scores nothing
            if (lossRate == 1F) {
                return 0
            } else {
                // The delay part rewards being under the ping limit and is zero above it; the loss
                // part scales the loss weight by the share delivered. For example, ping 100, delay
                // 40, loss rate 0.25 and loss weight 50 give 60 + 37 (37.5 truncated) = 97.
                return (if (avgDelay <= config.ping) config.ping - avgDelay else 0) +
                    ((1F - lossRate) * config.loss).toInt()
            }
        }

        /**
         * Scans each row (horizontal) or column and adds runLength - 2 for every run of five or
         * more equal cells, so a run of 7 adds 5 and a run of 4 adds nothing.
         */
        @JvmStatic
        fun computePenaltyRuns(matrix: ByteMatrix, isHorizontal: Boolean): Int {
            var penalty = 0
            val primaryLength = if (isHorizontal) matrix.height else matrix.width
            val secondaryLength = if (isHorizontal) matrix.width else matrix.height

            for (i in 0 until primaryLength) {
                // Sentinel so the first cell in each line starts a new run.
                var previousBit = (-1).toByte()
                var runLength = 0

                for (j in 0 until secondaryLength) {
                    val currentBit = if (isHorizontal) matrix.array[i][j] else matrix.array[j][i]
                    if (currentBit == previousBit) {
                        runLength++
                        continue
                    }

                    // A run is only scored when a different cell ends it, before the count resets
                    // to 1 for the new value.
                    if (runLength >= 5) {
                        penalty += runLength - 2
                    }

                    runLength = 1
                    previousBit = currentBit
                }

                // A run that reaches the end of the line has no cell to end it, so it is scored
                // here. Without this, trailing runs would be lost.
                if (runLength >= 5) {
                    penalty += runLength - 2
                }
            }

            return penalty
        }

        @JvmStatic
        fun logWarning(caller: Any, message: String, vararg args: Any?) {
            logWithLevel(5, caller, null, message, *args)
        }

        @JvmStatic
        fun logWithLevel(level: Int, caller: Any, throwable: Exception?, message: String, vararg args: Any?) {
            // Priorities below 5 (Android WARN) are dropped, so only warnings and above are
            // printed. logWarning passes exactly 5.
            if (level < 5) {
                return
            }

            // The caller may be passed as a Class itself or as an instance; either way the tag
            // becomes FileDownloader plus the simple class name. The message is formatted with the
            // English locale so numbers do not change with the device language.
            val clazz = caller as? Class<*> ?: caller.javaClass
            Log.println(
                level,
                "FileDownloader.${clazz.simpleName}",
                String.format(Locale.ENGLISH, message, *args)
            )
            throwable?.printStackTrace()
        }

        @JvmStatic
        fun createException(
            config: EventConfig,
            message: String,
            previous: ConfigException?,
        ): Exception {
            // Builds a ConfigException from the config and message alone.
            return ConfigException(config, message)
        }

        /**
         * Renders the bytes as text with C-style escapes. Named control characters, quotes and
         * backslash get two-character escapes, and other printable ASCII is copied as is.
         */
        @JvmStatic
        fun escapeBytes(input: ByteString): String {
            val builder = StringBuilder(input.size())
            for (i in 0 until input.size()) {
                when (val byteValue = input.byteAt(i).toInt()) {
                    0x7 -> builder.append("\\a")
                    0x8 -> builder.append("\\b")
                    0x9 -> builder.append("\\t")
                    0xA -> builder.append("\\n")
                    0xB -> builder.append("\\v")
                    0xC -> builder.append("\\f")
                    0xD -> builder.append("\\r")
                    0x22 -> builder.append("\\\"")
                    0x27 -> builder.append("\\'")
                    0x5C -> builder.append("\\\\")
                    else -> if (byteValue >= 0x20 && byteValue <= 0x7E) {
                        builder.append(byteValue.toChar())
                    } else {
                        // Other bytes become a backslash and three octal digits. The masks also
                        // handle sign-extended negative bytes: 0x01 gives \001, and 0x80 (read as
                        // -128) gives \200.
                        builder.append('\\')
                        builder.append(('0' + (byteValue ushr 6 and 0x3)))
                        builder.append(('0' + (byteValue ushr 3 and 0x7)))
                        builder.append(('0' + (byteValue and 0x7)))
                    }
                }
            }
            return builder.toString()
        }

        @JvmStatic
        fun reportRestartAppEntryExpose(isAppMode: Boolean) {
            // The page name records which home mode showed the entry; the click report below uses
            // the same mapping.
            val pageName = if (isAppMode) "home_appmode" else "home_globalmode"
            EventLogger.trackEvent(
                Breadcrumb("restartapp_entry_expose_app", arrayOf("page_name" to pageName), true, false)
            )
        }

        @JvmStatic
        fun reportRestartAppEntryClick(isAppMode: Boolean) {
            val pageName = if (isAppMode) "home_appmode" else "home_globalmode"
            EventLogger.trackEvent(
                Breadcrumb("restartapp_entry_click_app", arrayOf("page_name" to pageName), true, false)
            )
        }

        /**
         * Maps java.util.logging levels to Android priorities 2 to 6 by their numeric value: FINER
         * and below to 2, FINE and CONFIG to 3, INFO to 4, WARNING to 5, and SEVERE or higher to
         * 6.
         */
        @JvmStatic
        fun toAndroidLogPriority(level: Level): Int {
            val value = level.intValue()
            return when {
                value < 500 -> 2
                value < 800 -> 3
                value < 900 -> 4
                value < 1000 -> 5
                else -> 6
            }
        }
    }

    override fun log(level: Level, message: String) {
        // OFF has the highest numeric value, so it would otherwise be logged at priority 6. It is
        // skipped by identity here.
        if (level === Level.OFF) {
            return
        }

        Log.println(
            toAndroidLogPriority(level),
            "EventBus",
            message
        )
    }

    override fun log(level: Level, message: String, throwable: Throwable) {
        if (level === Level.OFF) {
            return
        }

        // Appends the full stack trace after a newline so the message and the trace go out as one
        // log entry.
        Log.println(
            toAndroidLogPriority(level),
            "EventBus",
            EventEnricher.concatStrings(message, "\n")
                .append(Log.getStackTraceString(throwable))
                .toString()
        )
    }

    /**
     * Gson calls this for each value it creates, so every call must return a new empty deque.
     */
    override fun construct() = ArrayDeque<Any>()
}
