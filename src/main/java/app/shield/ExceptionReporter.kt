/*
 * Records objects handed to the crash shield and, when enabled, passes the throwable to Facebook
 * SDK crash analysis. Each report entry point delegates to reportCrash, and each query delegates
 * to wasReported. All of them therefore share one weak-keyed set. While enabled is false nothing
 * is recorded.
 */
package app.shield

import com.facebook.FacebookSdk
import com.facebook.internal.instrument.ExceptionAnalyzer
import com.facebook.internal.instrument.InstrumentData
import java.util.Collections
import java.util.WeakHashMap

/**
 * 用弱引用集合记录已交给 CrashShield 处理的对象；[enabled] 打开时，
 * 再经 Facebook SDK 的崩溃报告（ExceptionAnalyzer、InstrumentData）上报异常。
 */
internal object ExceptionReporter {
    @JvmStatic
    fun reportCrash(t: Throwable?, exception: Any) {
        if (!enabled) return
        reportedObjects.add(exception)
        // The object is recorded even when the throwable is null or auto logging is off. Only the
        // SDK analysis and the saved CrashShield data are skipped in those cases.
        if (t != null && FacebookSdk.getAutoLogAppEventsEnabled()) {
            ExceptionAnalyzer.execute(t)
            InstrumentData.Builder.build(t, InstrumentData.Type.CrashShield).save()
        }
    }

    @JvmStatic
    fun handleThrowable(t: Throwable?, exception: Any) = reportCrash(t, exception)

    @JvmStatic
    fun report(t: Throwable?, exception: Any) = reportCrash(t, exception)

    @JvmStatic
    fun isCrashing(exception: Any): Boolean = wasReported(exception)

    @JvmStatic
    fun hasChecked(exception: Any): Boolean = wasReported(exception)

    @JvmStatic
    fun isBlocked(exception: Any): Boolean = wasReported(exception)

    @JvmStatic
    fun wasReported(exception: Any): Boolean {
        return reportedObjects.contains(exception)
    }

    /**
     * @property enabled 总开关（默认关闭）。
     */
    @JvmField
    var enabled: Boolean = false

    /**
     * Weak keys let recorded objects be garbage collected, which drops them from the set without
     * any explicit removal.
     */
    @JvmField
    val reportedObjects: MutableSet<Any> =
        Collections.newSetFromMap<Any>(WeakHashMap<Any, Boolean>())
}
