/*
 * As in the other component classes here, one class covers several SDK roles and switches on kind.
 * createComponent returns an executor for kind 0, and for any other kind a VersionPublisher over
 * every VersionEntry in the container with a shared VersionRegistry. onCompleted with kind 2
 * installs a crash handler and, when the CrashShield feature is on, uploads stored crash-shield
 * reports as one request batch; other kinds only set a Defaults flag. d builds a fixed table of
 * zeroed counters.
 */
package app.core

import android.content.Context
import android.content.pm.PackageManager
import com.facebook.GraphRequest
import com.google.firebase.concurrent.ExecutorsRegistrar
import components.ProviderContext
import components.ResultProvider
import app.crash.CrashHandler
import app.shield.ExceptionReporter
import instrument.CrashShieldFileFilter
import app.instrument.InstrumentCallback
import instrument.InstrumentData
import app.instrument.ReportSender
import io.sentry.android.core.S_2
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import app.boost.core2.DnsConfigHolder
import org.json.JSONException
import org.json.JSONObject
import sdk.Defaults
import sdk.RequestBatch
import sdk.RequestBatchTask
import sdk.SdkSettings
import toolkit.Checks
import toolkit.FeatureToggles
import toolkit.SdkUtils
import versions.VersionEntry
import versions.VersionPublisher
import versions.VersionRegistry

class ComponentFactory(@JvmField val kind: Int) : ResultProvider, FeatureToggles.Callback,
    io.sentry.android.core.util.a_2.a_3, io.sentry.util.g_2.a_2 {
    companion object {
        /**
         * Adds a to the list's hash before multiplying, e.g. hash 10, a 1 and b 31 give 341.
         */
        @JvmStatic fun combineHash(c: List<Any>, a: Int, b: Int): Int = (c.hashCode() + a) * b
        @JvmStatic fun appendClassName(c: Class<*>, sb: StringBuilder, s: String): String { sb.append(c.name); sb.append(s); return sb.toString() }
        @JvmStatic fun concatWithLong(value: Long, prefix: String, suffix: String): StringBuilder = StringBuilder(prefix).apply { append(value); append(suffix) }
        @JvmStatic fun wrapStringBuilder(chunk: String): StringBuilder = StringBuilder().apply { append(chunk) }
    }

    /**
     * Any failure, including a package-not-found error, yields null instead of throwing.
     */
    override fun a(ctx: Context): Any? = try { ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA) } catch (e: Throwable) { null }

    override fun createComponent(container: ProviderContext): Any = when (kind) {
        0 -> ExecutorsRegistrar.a.get()
        else -> {
            val versions = container.getAll(VersionEntry::class.java)
            // Double-checked locking on the class object lets concurrent callers share one
            // VersionRegistry.
            val registry = VersionRegistry.instance ?: synchronized(VersionRegistry::class.java) {
                VersionRegistry.instance ?: VersionRegistry().also { VersionRegistry.instance = it }
            }
            VersionPublisher(versions, registry)
        }
    }

    override fun d(): Any {
        val map = ConcurrentHashMap<io.sentry.clientreport.c_2, AtomicLong>()
        // Every reason and category pair gets a counter starting at 0 up front, so the map needs
        // no inserts later.
        for (reason in io.sentry.clientreport.e_2.values()) for (category in io.sentry.k_2.values()) map[io.sentry.clientreport.c_2(reason.reason, category.category)] = AtomicLong(0)
        // The wrapper fixes the key set, while the AtomicLong values can still be incremented in
        // place.
        return Collections.unmodifiableMap(map)
    }

    override fun onCompleted(enabled: Boolean) {
        when (kind) {
            2 -> if (enabled) {
                // The check and the install run under CrashHandler.lock, so two callers cannot
                // both wrap the default handler.
                synchronized(CrashHandler.lock) {
                    if (SdkSettings.isAutoLogEnabled()) CrashHandler.sendCrashReports()
                    if (CrashHandler.instance != null) S_2.d("U2.a", "Already enabled!")
                    else { CrashHandler.instance = CrashHandler(Thread.getDefaultUncaughtExceptionHandler()); Thread.setDefaultUncaughtExceptionHandler(CrashHandler.instance) }
                }
                if (FeatureToggles.isEnabled(FeatureToggles.Feature.CrashShield)) {
                    DnsConfigHolder.crashShieldEnabled = true
                    if (SdkSettings.isAutoLogEnabled() && !SdkUtils.isDataRestricted()) {
                        val dir = ReportSender.reportDir()
                        val files = dir?.listFiles(CrashShieldFileFilter()) ?: emptyArray()
                        val reqs = ArrayList<GraphRequest>()
                        // Files whose loaded data is not valid are skipped.
                        for (file in files) { val inst = InstrumentData.Loader.load(file); if (inst.isValid()) {
                            // A JSONException drops only that file's request while the loop
                            // continues.
                            val p = JSONObject(); try { p.put("crash_shield", inst.toString()); reqs.add(GraphRequest.c_2.h(null, String.format("%s/instruments", Defaults.graphApiDomain()), p, InstrumentCallback(inst))) } catch (e: JSONException) {}
                        }}
                        // The batch is executed only when at least one request was built.
                        if (reqs.isNotEmpty()) { val tasks = RequestBatch(reqs); Checks.requireNotEmpty(tasks); RequestBatchTask(tasks).executeOnExecutor(Defaults.executor(), *arrayOfNulls<Void>(0)) }
                    }
                    ExceptionReporter.enabled = true
                }
                FeatureToggles.isEnabled(FeatureToggles.Feature.ThreadCheck)
            }
            else -> if (enabled) Defaults.primaryFeatureEnabled = true
        }
    }
}
