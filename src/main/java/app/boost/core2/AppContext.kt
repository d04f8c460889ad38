/*
 * Supplies a process-wide Context and process name. A context already set on the field is used
 * first; otherwise the current Application is fetched by reflection from ActivityThread and cached
 * in that field. The main-process flag lazily compares the package name with the process name, so
 * a context must be reachable the first time it is read.
 */
package app.boost.core2

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object AppContext {
    val isMainProcess by lazy(SamePackageCheck())
    @SuppressLint("StaticFieldLeak")
    @JvmField
    var context: Context? = null

    fun getContext2() = this.context ?: getContextFromActivityThread()

    @Throws(IllegalStateException::class)
    @SuppressLint("PrivateApi")
    private fun getContextFromActivityThread(): Context = try {
        (Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context).also { this.context = it }
    } catch (e: Exception) {
        throw IllegalStateException("Get context from activity thread failed", e)
    }

    /**
     * On API 28 and above the public Application call is used. Below that, the reflective lookup
     * can yield null, which makes the main-process check false.
     */
    fun getProcessName() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName() else getProcessNameFromActivityThread()

    @SuppressLint("PrivateApi")
    private fun getProcessNameFromActivityThread() = try {
        Class.forName("android.app.ActivityThread").getMethod("currentProcessName").invoke(null) as String
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    fun getPackageManager2(): PackageManager = getContext2().packageManager

    private class SamePackageCheck: () -> Boolean {
        override fun invoke() = getContext2().packageName == getProcessName()
    }
}
