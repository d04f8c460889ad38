/*
 * Holds static boost helpers that share AppContext.getContext2() for storage. pingNodes bridges a
 * callback-based UDP probe into a suspend call: probes are queued, a listener is attached and the
 * task is started, and the listener later resumes the coroutine with its results. The other
 * helpers write multi-path downloads and logcat dumps into app files, build US-locale date
 * patterns, mix an Int hash, and log debug text in chunks when debugEnabled is true.
 */
package app.boost.core2

import android.content.Context
import android.os.SystemClock
import android.util.Log
import app.boost2.Ipv6SpeedTestListener
import app.boost3.isVpnRunning
import app.speedtest.UdpProbeTask
import com.sybetro.model.AccConfig
import com.sybetro.model.MultiPathFile
import com.sybetro.task.Acc6EchoResult
import com.sybetro.utils.Utils
import com.ps.speedometer.model.BaseResult
import com.jalvenex.util.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import network.NetworkType2
import org.json.JSONArray
import org.json.JSONObject
import speedtest2.SpeedTestDest
import speedtest2.SpeedTestTask
import speedtest2.TestConfig

/**
 * The app's boost helpers (debug logging, logcat dump, node pings, multi-path files); initBoost is in
 * BoostInit.kt.
 */
class BoostTaskFactory(@JvmField val kind: Int) {
    companion object {
        /**
         * Read on every logDebug call; while it is false, logDebug returns without building or
         * writing anything.
         */
        @JvmField
        var debugEnabled = false

        /**
         * Resumes at once with an empty list when network is not a known code. Otherwise all nodes
         * go onto one UdpProbeTask, and the coroutine stays suspended until Ipv6SpeedTestListener
         * resumes it.
         */
        suspend fun pingNodes(node: AccConfig, nodes: List<Acc6EchoResult>, network: Int, isIpV6: Boolean): List<Any> {
            return suspendCoroutine<List<Any>> {
                // shared with the listener, which fills it before resuming
                val resultList = Ref.ObjectRef<List<Any>>()
                resultList.element = emptyList()
                // Codes 1, 2 and 3 select mobile, Wi-Fi and WIFI2; any other value, including 0,
                // skips probing entirely.
                val nt = when (network) {
                    1 -> NetworkType2.MOBILE
                    2 -> NetworkType2.WIFI
                    3 -> NetworkType2.WIFI2
                    else -> null
                }

                if (nt == null) {
                    it.resume(resultList.element)
                } else {
                    // The timeout comes from the selected node's config, and the VPN state is read
                    // once here, before any probe is queued.
                    val testConfig = TestConfig(
                        false,
                        isVpnRunning(),
                        node.selectNodeSpeedTestTimeout,
                        1,
                        networkType = nt
                    )

                    val startTime = SystemClock.elapsedRealtime()
                    val task = UdpProbeTask(testConfig, BaseResult::class.java)
                    for (node in nodes) {
                        val acc = node.acc
                        // Each node is probed on its IPv6 or IPv4 ping address, as isIpV6 selects.
                        // A null address throws from the !! before the try is reached.
                        val serverIp = (if (isIpV6) {
                            acc.ping6Server
                        } else {
                            acc.pingServer
                        })!!

                        try {
                            // The node is attached as the destination's extra, and every node uses
                            // port 9999. If building or adding one probe fails, the error is
                            // logged and that node is left out.
                            val dest = SpeedTestDest(host = serverIp, port = 9999).apply { extra = node }
                            val testTask = SpeedTestTask(dest, 5, false, false)
                            task.addTask(testTask, true)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Set after all probes are added and before start; it receives the
                    // continuation and the shared Ref it must fill and resume.
                    task.listener = Ipv6SpeedTestListener(
                        network,
                        startTime,
                        isIpV6,
                        it,
                        resultList
                    )

                    task.start()
                }
            }
        }

        @Throws(IOException::class)
        fun saveMultiPathFile(multiPathFile: MultiPathFile, inputStream: InputStream): Boolean {
            // Files live in filesDir/multi_path. A plain file at that path is deleted so a
            // directory can be made, and a failure to delete or create it returns false.
            val str = AppContext.getContext2().filesDir.absolutePath + File.separator + "multi_path"

            val dir = File(str)
            if ((dir.exists()
                    && !dir.isDirectory && !dir.delete())
                || (!dir.exists() && !dir.mkdirs())
            ) {
                return false
            }

            // Hashing name plus link maps the same pair to the same file, so saving again replaces
            // it; a null hash returns false.
            val fileName = Utils.md5(multiPathFile.name + multiPathFile.link) ?: return false
            val outFile = File(dir, fileName)
            // An existing file must be deleted before writing; if deletion fails, nothing is
            // written and false is returned. A copy error returns false from inside use, which
            // still closes the stream.
            if (!outFile.exists() || outFile.delete()) {
                FileOutputStream(outFile).use { fos ->
                    try {
                        inputStream.copyTo(fos)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return false
                    }
                }
                return true
            }
            return false
        }

        /**
         * Deletes the previous dump, then copies the last 3000 logcat lines at every priority into
         * filesDir/app_logcat.txt. Any Throwable, including a failed exec, yields null instead of
         * the file.
         */
        fun dumpLogcat(): File? {
            try {
                // logcat -t 3000
                FileUtils.delete(
                    File(
                        AppContext.getContext2().filesDir.path + "/app_logcat.txt"
                    )
                )
                Runtime.getRuntime().exec("logcat -t 3000 *:V").inputStream.use { inputStream ->
                    AppContext.getContext2()
                        .openFileOutput("app_logcat.txt", Context.MODE_PRIVATE)
                        .use { fileOutputStream ->
                            inputStream.copyTo(fileOutputStream)
                        }
                }
            } catch (e: Throwable) {
                return null
            }
            return File(AppContext.getContext2().filesDir.path + "/app_logcat.txt")
        }

        /**
         * Joins the date pattern, a space and the time pattern; for example, styles 1 and 3 give
         * "MMMM d, yyyy h:mm a". Both styles accept only 0 to 3, and anything else throws
         * IllegalArgumentException.
         */
        fun createDateFormat(dateStyle: Int, timeStyle: Int): SimpleDateFormat {
            var dateFormat = ""
            val dateTimeSb = StringBuilder()

            when (dateStyle) {
                0 -> dateFormat = "EEEE, MMMM d, yyyy"
                1 -> dateFormat = "MMMM d, yyyy"
                2 -> dateFormat = "MMM d, yyyy"
                3 -> dateFormat = "M/d/yy"
                else -> throw IllegalArgumentException("Unknown DateFormat style: $dateStyle")
            }

            dateTimeSb.append(dateFormat).append(" ")

            var timeFormat = ""
            when (timeStyle) {
                0 -> timeFormat = "h:mm:ss a z"
                1 -> timeFormat = "h:mm:ss a z"
                2 -> timeFormat = "h:mm:ss a"
                3 -> timeFormat = "h:mm a"
                else -> throw IllegalArgumentException("Unknown DateFormat style: $timeStyle")
            }

            dateTimeSb.append(timeFormat)
            val datePattern = dateTimeSb.toString()
            return SimpleDateFormat(datePattern, Locale.US)
        }

        /**
         * Multiplies by the first constant, rotates the 32-bit result left 15 bits, then
         * multiplies by the second. Int overflow wraps silently, so no input fails; for example, 0
         * maps to 0.
         */
        fun mixHash(input: Int): Int {
            var data = input
            val firstMultiplier = -0x3361d2af
            val secondMultiplier = 0x1b873593

            data *= firstMultiplier
            data = data.rotateLeft(15)
            data *= secondMultiplier

            return data
        }

        @JvmStatic
        fun logDebug(msg: Serializable?) {
            if (debugEnabled) {
                // A null message becomes a fixed notice, a ByteArray is decoded as UTF-8, and
                // every other type uses its toString.
                val content: String? = when (msg) {
                    null -> {
                        "log content is null"
                    }

                    is Number -> {
                        msg.toString()
                    }

                    is JSONObject, is JSONArray -> {
                        msg.toString()
                    }

                    is String -> {
                        msg
                    }

                    is ByteArray -> {
                        String(msg)
                    }

                    else -> {
                        msg.toString()
                    }
                }

                // Empty text is dropped, so an empty String logs nothing.
                if (content.isNullOrEmpty()) {
                    return
                }

                var str: String = content
                // Long text goes out in pieces of 3 * 1024 = 3072 characters; a 7000-character
                // message typically logs as 3072, 3072 and then the final 856.
                if (content.length > 3 * 1024) {
                    while (str.length > 3 * 1024) {
                        val substring = str.substring(0, 3 * 1024)
                        str = str.replace(substring, "")
                        Log.d("LOGCAT", substring)
                    }
                }

                // The remainder, or the whole message when it is at most 3072 characters, is
                // written last under the same LOGCAT tag.
                Log.d("LOGCAT", str)
            }
        }
    }
}
