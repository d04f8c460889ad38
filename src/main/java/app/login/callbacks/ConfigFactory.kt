/*
 * Acts as a supplier whose product is picked by the kind fixed at construction. Each invoke()
 * builds its value afresh and returns it as Any?, so callers cast to what their kind yields: a
 * credential manager, device facts, an executor, empty holders, the application Context, or
 * whether this process hosts the binder provider.
 */
package app.login.callbacks

import androidx.credentials.CredentialManager
import androidx.lifecycle.MutableLiveData
import app.network2.AppContext
import app.network2.ThreadPools
import com.sybetro.process.BoostProcessBinderProvider
import com.jalvevio.login.google.GoogleLoginManager
import com.jalvevio.utils.NativeUtils
import app.boost.core2.AppContext as AppEnvironment
import com.jalvevio.BuildConfig
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

class ConfigFactory(@JvmField val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> CredentialManager.create(GoogleLoginManager.getAppContext())
        1 -> {
            // Only an exact match of "Android TV" reports androidTV; every other build value
            // reports android.
            val platformType = if (BuildConfig.SYSTEM_TYPE == "Android TV") "androidTV" else "android"
            // Every value is a String: numbers are converted, the root and debug checks become "1"
            // or "0", and Abi takes only the first, most preferred, supported ABI.
            mapOf(
                "SystemType" to platformType,
                "SystemVersion" to Build.VERSION.SDK_INT.toString(),
                "BundleId" to AppContext.getContextOrFallback().packageName,
                "AppVersion" to BuildConfig.VERSION_NAME,
                "AppVersionCode" to BuildConfig.VERSION_CODE.toString(),
                "ScreenDpi" to AppContext.getContextOrFallback().resources.displayMetrics.densityDpi.toString(),
                "Brand" to Build.BRAND,
                "Manufacturer" to Build.MANUFACTURER,
                "Model" to Build.MODEL,
                "Product" to Build.PRODUCT,
                "Rom" to Build.DISPLAY,
                "Root" to if (NativeUtils.hasDeviceRoot()) "1" else "0",
                "SystemDebug" to if (NativeUtils.buildTagsFlag()) "1" else "0",
                "Abi" to Build.SUPPORTED_ABIS[0],
                "EmbeddedChannel" to BuildConfig.EMBEDDED_CHANNEL
            )
        }
        2 -> {
            val cores = ThreadPools.CPU_COUNT
            // Sizes scale with the core count: on 4 cores this gives 8 core threads, a queue of 32
            // tasks and a keep-alive of 300 seconds.
            ThreadPools.TaskThreadPoolExecutor(
                cores * 2,
                Int.MAX_VALUE,
                5L * 60,
                TimeUnit.SECONDS,
                ArrayBlockingQueue(cores * 8),
                ThreadPools.ioFactory
            )
        }
        3 -> MutableLiveData<Any>()
        4 -> {
            // Uses reflection on ActivityThread.currentApplication only while
            // AppContext.application is null; if that fails it checks the field once more, then
            // throws with the reflection error as the cause.
            AppContext.application ?: run {
                try {
                    Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication")
                        .invoke(null) as Context
                } catch (e: Exception) {
                    AppContext.application ?: throw IllegalStateException("Get context from activity thread failed", e)
                }
            }
        }
        5 -> HashSet<Any>()
        else -> {
            // Whether the current process is the one hosting BoostProcessBinderProvider
            var contains = true
            try {
                val component = ComponentName(
                    AppEnvironment.getContext2(),
                    BoostProcessBinderProvider::class.java
                )
                val providerInfo = AppEnvironment.getPackageManager2().getProviderInfo(
                    component,
                    PackageManager.GET_META_DATA
                )
                val name = AppEnvironment.getProcessName()
                // This is a substring test, not equality, so any current name that contains the
                // provider's process name counts; a null name counts as not hosting.
                contains = if (name == null) false else name.contains(providerInfo.processName)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                // A provider missing from the manifest yields false rather than an exception.
                contains = false
            }
            contains
        }
    }
}
