/*
 * Gives process-wide access to the application Context and the current process name. It classifies
 * the process as main, game or vpn by comparing that name with the package name. The context comes
 * from the instance passed to init, or by reflection from ActivityThread if init has not run yet.
 * The process name is resolved on first read and then cached in its backing field.
 */
package app.network2

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.jalvevio.core.GVApplication

@SuppressLint("StaticFieldLeak")
object AppContext {

    var application : GVApplication? = null
        private set

    fun init(app : GVApplication) {
        application = app
    }

    private var appContext: Context? = null
        get() {
            // When nothing is stored, each read falls through to getContextOrFallback.
            return field ?: getContextOrFallback()
        }

    @SuppressLint("PrivateApi")
    fun getContextOrFallback(): Context {
        // Before init, the current application is fetched by reflection. If that fails and init
        // has still not supplied one, an IllegalStateException is thrown that carries the original
        // cause.
        if (null == application) {
            try {
                val clazz = Class.forName("android.app.ActivityThread");
                val method = clazz.getMethod("currentApplication")
                val app = method.invoke(null) as Context
                return app
            } catch (e: Exception) {
                return application ?: throw IllegalStateException("Get context from activity thread failed", e)
            }
        } else {
            return application!!
        }

    }

    var processName: String? = null
        get() {
            // Resolution tries the API on Android P and later first. Below P it tries reflective
            // ActivityThread.currentProcessName, then the running-process entry whose pid matches
            // this process. If every step fails, the empty string is cached.
            if (null != field) {
                return field!!
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                field = Application.getProcessName()
            } else {
                try {
                    val clazz = Class.forName("android.app.ActivityThread");
                    val method = clazz.getMethod("currentProcessName")
                    field = method.invoke(null) as String
                } catch (e: Exception) {
                    var found = ""
                    try {
                        val ctx = getContextOrFallback()
                        val activityManager = ctx.getSystemService(Context.ACTIVITY_SERVICE)
                                as ActivityManager
                        val processInfoList = activityManager.runningAppProcesses
                        if (!processInfoList.isNullOrEmpty()){
                            val self = android.os.Process.myPid()
                            processInfoList.find { it.pid == self }?.let { found = it.processName }
                        }
                    } catch (e: Throwable) {
                        // 获取失败时进程名为空字符串
                    }
                    field = found
                }
            }
            return field!!
        }


    /**
     * 当前进程的名字固定为 packageName + ':` + xxxx, 后面称为 xxxx 的部分为 processSuffix
     */
    fun getProcessSuffix(): String {
        val p = processName
        if (!TextUtils.isEmpty(p) && p!!.contains(":")) {
            // For "pkg:game" this returns "game". A name without a colon, such as the main process
            // name, gives "".
            return p.substringAfter(":")
        } else {
            return ""
        }
    }

    fun context(): Context {
        return appContext!!
    }

    fun isGameProcess():Boolean {
        // This is true only when the name exactly equals the package name plus ":game". The vpn
        // and main checks likewise need an exact match.
        return getContextOrFallback().packageName + ":game" == processName
    }

    fun isVpnProcess():Boolean {
        return getContextOrFallback().packageName + ":vpn" == processName
    }

    fun isMainProcess():Boolean {
        return getContextOrFallback().packageName == processName
    }
}
