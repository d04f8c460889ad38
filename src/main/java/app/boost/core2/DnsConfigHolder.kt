package app.boost.core2

import com.google.android.gms.internal.measurement.R5_2
import com.google.android.gms.internal.measurement.S5_2
import com.google.android.gms.internal.measurement.U5_2
import com.google.android.gms.internal.measurement.j5_2
import com.google.android.gms.internal.measurement.s5_2
import com.google.android.gms.internal.measurement.t5_2
import com.google.gson.internal.ObjectConstructor
import features.FeatureRegistry
import app.instrument.CrashReporter
import measurement.FlagRegistry
import app.measurement.ValueProvider
import org.json.JSONArray
import provider.ObjectSource
import sdk.Defaults
import app.boost2.FeatureFlags
import thread.function.FunctionThread
import app.config.IoUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.TreeSet
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import kotlin.text.q_2

class DnsConfigHolder(@JvmField val kind: Int) : ValueProvider, ObjectSource, ObjectConstructor<Any?> {

    override fun get(): Any? {
        // Kinds 1..6 each select one source. Every other kind, including 7 used by dataProvider,
        // falls to the else branch.
        when (kind) {
            1 -> {
                FlagRegistry.flags
                // Kinds 1 and 2 are narrowed to Int before returning.
                return j5_2.e.get().N().toInt()
            }
            2 -> {
                FlagRegistry.flags
                return j5_2.e.get().w().toInt()
            }
            3 -> {
                FlagRegistry.flags
                return j5_2.e.get().u()
            }
            4 -> {
                FlagRegistry.flags
                return U5_2.e.get().c()
            }
            5 -> {
                FlagRegistry.flags
                return j5_2.e.get().S()
            }
            6 -> {
                FlagRegistry.flags
                return (R5_2.e.d.d as S5_2).a()
            }
            else -> {
                FlagRegistry.flags
                return (s5_2.e.d.d as t5_2).b()
            }
        }
    }

    override fun construct(): Any? {
        // Each call returns a new empty TreeSet, so elements added later must be mutually
        // comparable.
        return TreeSet<Any?>()
    }

    companion object {
        /** Requests carry the device headers and the real android_id is used while this is on. */
        @JvmField
        var enabled = true
        @JvmField
        var loggingEnabled = false
        @JvmField
        var analysisEnabled = false
        @JvmField
        var featureTag: String? = null

        @JvmField
        val countProvider: DnsConfigHolder
        @JvmField
        val sizeProvider: DnsConfigHolder
        @JvmField
        val listProvider: DnsConfigHolder
        @JvmField
        val settingsProvider: DnsConfigHolder
        @JvmField
        val flagProvider: DnsConfigHolder
        @JvmField
        val configProvider: DnsConfigHolder
        @JvmField
        val dataProvider: DnsConfigHolder

        init {
            // Each shared instance fixes one kind for get(). The numbers must stay in step with
            // the branches there.
            countProvider = DnsConfigHolder(1)
            sizeProvider = DnsConfigHolder(2)
            listProvider = DnsConfigHolder(3)
            settingsProvider = DnsConfigHolder(4)
            flagProvider = DnsConfigHolder(5)
            configProvider = DnsConfigHolder(6)
            dataProvider = DnsConfigHolder(7)
        }

        // Bit 8 of defaults: no name given; bit 0x10: no priority given.
        @JvmStatic
        fun startThread(tag: String?, func: () -> Unit, defaults: Int): FunctionThread {
            // Only a priority above zero is applied. The -1 leaves the thread at its inherited
            // priority, and 10 equals Thread.MAX_PRIORITY.
            val name = if ((defaults and 8) != 0) null else tag
            val priority = if ((defaults and 0x10) != 0) -1 else 10
            val thread = FunctionThread(func)
            if (priority > 0) {
                thread.priority = priority
            }
            if (name != null) {
                thread.setName(name)
            }
            thread.start()
            return thread
        }

        @JvmStatic
        fun mapIndex(index: Int): Int {
            // Maps 0..2 to 1..3 (index + 1). Any other index, including negatives, gives 1.
            for (item in intArrayOf(1, 2, 3)) {
                if (item - 1 == index) {
                    return item
                }
            }
            return 1
        }

        @JvmStatic
        fun unmapIndex(index: Int): Int {
            // Maps 0..4 to 1..5. Anything else gives 0, which no valid index produces.
            return when (index) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                else -> 0
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun gzipCompress(temp: ByteArray?): ByteArray? {
            // Null or empty input returns null rather than an empty gzip stream.
            if (temp != null && temp.size != 0) {
                var gzipOutputStream: GZIPOutputStream? = null
                var byteArrayOutputStream: ByteArrayOutputStream? = null
                try {
                    byteArrayOutputStream = ByteArrayOutputStream()
                    gzipOutputStream = GZIPOutputStream(byteArrayOutputStream)
                    gzipOutputStream.write(temp)
                    // finish() writes the gzip trailer before the bytes are taken. Without it the
                    // output would be truncated.
                    gzipOutputStream.finish()
                    return byteArrayOutputStream.toByteArray()
                } finally {
                    IoUtils.closeQuietly(gzipOutputStream)
                    IoUtils.closeQuietly(byteArrayOutputStream)
                }
            }
            return null
        }

        @JvmStatic
        @Throws(IOException::class)
        fun gzipDecompress(temp: ByteArray?): ByteArray? {
            if (temp == null || temp.size == 0) {
                return null
            }
            var gzipInputStream: GZIPInputStream? = null
            var byteArrayOutputStream: ByteArrayOutputStream? = null
            var byteArrayInputStream: ByteArrayInputStream? = null
            try {
                byteArrayInputStream = ByteArrayInputStream(temp)
                // Input that is not gzip makes this constructor throw an IOException. The streams
                // are still closed in finally.
                gzipInputStream = GZIPInputStream(byteArrayInputStream)
                byteArrayOutputStream = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                while (true) {
                    val read = gzipInputStream.read(buffer, 0, buffer.size)
                    if (read == -1) {
                        break
                    }
                    byteArrayOutputStream.write(buffer, 0, read)
                }
                return byteArrayOutputStream.toByteArray()
            } finally {
                IoUtils.closeQuietly(gzipInputStream)
                IoUtils.closeQuietly(byteArrayInputStream)
                IoUtils.closeQuietly(byteArrayOutputStream)
            }
        }

        @JvmStatic
        fun isOutOfBounds(from: Int, to: Int, until: Int): Boolean {
            // ORing the five values yields a negative result exactly when any of them is negative.
            // from + to goes negative on overflow, and until - (from + to) goes negative when the
            // range ends past until. For example, from=2, to=3, until=4 gives 4 - 5 = -1, so the
            // range is out of bounds.
            return (from or to or until or from + to or until - (from + to)) < 0
        }

        @JvmStatic
        fun detectFeatures(th: Throwable?) {
            if (loggingEnabled) {
                if (th == null) {
                    return
                }
                val disabledFeatures = HashSet<String>()
                val stackTrace = th.stackTrace
                for (stackTraceElement in stackTrace) {
                    val className = stackTraceElement.className
                    // The prefix table is filled only on first use, under the registry lock, so
                    // concurrent callers neither fill it twice nor read it half-filled.
                    val map = synchronized(FeatureRegistry.INSTANCE) {
                        val mapping = FeatureRegistry.classPrefixes
                        if (mapping.isEmpty()) {
                            mapping.put(FeatureRegistry.Feature.AAM, arrayOf("com.facebook.appevents.aam."))
                            mapping.put(FeatureRegistry.Feature.CodelessEvents, arrayOf("com.facebook.appevents.codeless."))
                            mapping.put(FeatureRegistry.Feature.CloudBridge, arrayOf("com.facebook.appevents.cloudbridge."))
                            mapping.put(FeatureRegistry.Feature.ErrorReport, arrayOf("com.facebook.internal.instrument.errorreport."))
                            mapping.put(FeatureRegistry.Feature.AnrReport, arrayOf("com.facebook.internal.instrument.anrreport."))
                            mapping.put(FeatureRegistry.Feature.PrivacyProtection, arrayOf("com.facebook.appevents.ml."))
                            mapping.put(FeatureRegistry.Feature.SuggestedEvents, arrayOf("com.facebook.appevents.suggestedevents."))
                            mapping.put(FeatureRegistry.Feature.RestrictiveDataFiltering, arrayOf("com.facebook.appevents.restrictivedatafilter.RestrictiveDataManager"))
                            mapping.put(FeatureRegistry.Feature.IntelligentIntegrity, arrayOf("com.facebook.appevents.integrity.IntegrityManager"))
                            mapping.put(FeatureRegistry.Feature.ProtectedMode, arrayOf("com.facebook.appevents.integrity.ProtectedModeManager"))
                            mapping.put(FeatureRegistry.Feature.MACARuleMatching, arrayOf("com.facebook.appevents.integrity.MACARuleMatchingManager"))
                            mapping.put(FeatureRegistry.Feature.EventDeactivation, arrayOf("com.facebook.appevents.eventdeactivation."))
                            mapping.put(FeatureRegistry.Feature.OnDeviceEventProcessing, arrayOf("com.facebook.appevents.ondeviceprocessing."))
                            mapping.put(FeatureRegistry.Feature.IapLogging, arrayOf("com.facebook.appevents.iap."))
                            mapping.put(FeatureRegistry.Feature.Monitoring, arrayOf("com.facebook.internal.logging.monitor"))
                        }
                        mapping
                    }
                    // Entries are checked in map order and the first match wins. Frames matching
                    // no entry stay Unknown and are skipped.
                    var key = FeatureRegistry.Feature.Unknown
                    val iterator = map.entries.iterator()
                    while (iterator.hasNext()) {
                        val entry = iterator.next()
                        val matches = entry.value.any {
                            q_2.l(className, it, false)
                        }
                        if (matches) {
                            key = entry.key
                            break
                        }
                    }
                    if (key != FeatureRegistry.Feature.Unknown) {
                        // A preference is written for every matching frame, even when reporting
                        // turns out to be disabled below. Repeated frames of one feature rewrite
                        // the same key, and the HashSet keeps that feature only once.
                        val editor = Defaults.applicationContext()
                            .getSharedPreferences("com.facebook.internal.FEATURE_MANAGER", 0)
                            .edit()
                        editor.putString("${key}FBSDKFeature", "16.1.3").apply()
                        disabledFeatures.add(key.toString())
                    }
                }
                Defaults.INSTANCE
                // This is checked only after the preferences are written, so disabling reporting
                // skips the log file but not the stored entries.
                if (!FeatureFlags.isReportingEnabled()) {
                    return
                }
                if (!disabledFeatures.isEmpty()) {
                    val jSONArray = JSONArray(disabledFeatures)
                    val reporter = CrashReporter()
                    reporter.type = CrashReporter.Type.Analysis
                    // The timestamp is in seconds. The same value goes into the file name, so two
                    // reports within one second share a name.
                    val timestamp: Long = System.currentTimeMillis() / 1000
                    reporter.timestamp = timestamp
                    reporter.features = jSONArray
                    reporter.fileName = "analysis_log_$timestamp.json"
                    reporter.save()
                }
            }
        }
    }
}
