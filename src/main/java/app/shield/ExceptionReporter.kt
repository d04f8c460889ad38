package app.shield

import app.boost.core2.DnsConfigHolder
import app.features.Defaults
import app.boost2.FeatureFlags
import app.instrument.CrashReporter
import java.util.Collections
import java.util.WeakHashMap

/**
 * 用弱引用集合记录已交给 CrashShield 处理的对象；[enabled] 打开时，
 * 再经 [CrashReporter] 上报异常。
 */
internal object ExceptionReporter {
    @JvmStatic
    fun reportCrash(t: Throwable?, exception: Any) {
        // When disabled, nothing is recorded, so wasReported keeps returning false for this
        // object.
        if (!enabled) return
        reportedObjects.add(exception)
        val defaults = Defaults
        // The object is recorded even when the flag blocks sending.
        if (FeatureFlags.shouldReport()) {
            DnsConfigHolder.recordThrowable(t)
            CrashReporter.Factory.create(t, CrashReporter.Source.CrashShield).send()
        }
    }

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
     * Weak keys mean recording an object never keeps it alive. It drops out of the set once
     * nothing else references it.
     */
    @JvmField
    val reportedObjects: MutableSet<Any> =
        Collections.newSetFromMap<Any>(WeakHashMap<Any, Boolean>())
}
