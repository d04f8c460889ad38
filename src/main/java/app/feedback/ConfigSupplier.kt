/*
 * Produces one of several fixed values or objects, chosen by the kind passed to the constructor,
 * so one Function0 type can initialize different lazy values; FeedbackConfigHolder uses kind 0 for
 * its boost-process check. Each invoke builds its result afresh and caches nothing, so any caching
 * is up to the caller, such as a lazy delegate. Any kind without its own branch returns a new
 * empty HashMap.
 */
package app.feedback

import android.content.pm.PackageManager
import androidx.lifecycle.MutableLiveData
import app.boost2.RomConfigStore
import app.boost.core2.AppContext
import app.dalronor.AccountUriHandler
import app.dalronor.BrowserUriHandler
import app.dalronor.FeedbackUriHandler
import app.dalronor.GameModeTab
import app.dalronor.GameTrialUriHandler
import app.dalronor.GlobalModeTab
import app.dalronor.IntentUriHandler
import app.scheme.AsyncHandler
import app.dalronor.SubscribeTab
import app.dalronor.WebViewUriHandler
import app.dalronor.AppModeTab
import android.content.ComponentName
import java.util.HashMap

class ConfigSupplier(private val kind: Int) : Function0<Any> {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                var isCorrect = false
                return try {
                    // FeedbackConfigHolder.boostProcessProviderClassName must be set before this
                    // runs: reading it unset throws, and that exception is not the
                    // NameNotFoundException caught below. The provider's declared process is
                    // compared with the running process's name, so the result is true only inside
                    // that process and false when either name is missing.
                    val info = AppContext.getPackageManager2().getProviderInfo(ComponentName(AppContext.getContext2(), FeedbackConfigHolder.boostProcessProviderClassName), PackageManager.GET_META_DATA)
                    val processName = AppContext.getProcessName()
                    if (processName != null && processName == info.processName) {
                        isCorrect = true
                    }
                    isCorrect
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    false
                }
            }
            1 -> {
                // Kinds 1 and 4 return a new, empty MutableLiveData on every call, never a shared
                // one.
                return MutableLiveData<Any>()
            }
            2 -> {
                // linkedSetOf keeps insertion order, so iterating the set visits the handlers in
                // the order written here.
                return linkedSetOf(AsyncHandler(), SubscribeTab("subscribe"), WebViewUriHandler("webview"), BrowserUriHandler("browser"), FeedbackUriHandler("feedback"), IntentUriHandler("intent"), GameModeTab("game_mode_tab"), AppModeTab("app_mode_tab"), GlobalModeTab("global_mode_tab"), AccountUriHandler("user_login"), GameTrialUriHandler("game_trial"))
            }
            3 -> {
                // Max texture allocation size from the system properties, never below the default
                var defaultSize = 20971520 // 20MB default
                try {
                    val systemPropertiesClass = Class.forName("android.os.SystemProperties")
                    val getMethod = systemPropertiesClass.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
                    val value = getMethod.invoke(null, "ro.hwui.max_texture_allocation_size", defaultSize) as Int
                    // The property is read with 20971520 as its fallback, and maxOf keeps the
                    // larger value. A value of 8388608 still gives 20971520, 33554432 gives
                    // 33554432, and a failed reflective lookup leaves 20971520.
                    defaultSize = maxOf(value, defaultSize)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return defaultSize
            }
            4 -> {
                return MutableLiveData<Any>()
            }
            5 -> {
                return false
            }
            6 -> {
                // Throws NullPointerException when loadConfig returns null or its config is null.
                return RomConfigStore.loadConfig()?.config!!
            }
            else -> {
                return HashMap<Any, Any>()
            }
        }
    }
}
