package app.boost.core

import android.content.ComponentName
import android.content.Context
import android.content.pm.ProviderInfo
import app.boost.core2.AppContext
import com.sybetro.process.BoostProcessBinderProvider

/**
 * Lazy value of ProcessController (kind 10): the process name of the boost process, read from the
 * BoostProcessBinderProvider declaration.
 */
class AppFactory : () -> Any? {
    @JvmField
    val kind: Int

    constructor(value: Int) {
        this.kind = value
    }

    override fun invoke(): Any? {
        return when (this.kind) {
            else -> {
                val context: Context = AppContext.getContext2()
                val name = ComponentName(context, BoostProcessBinderProvider::class.java)
                // 128 is PackageManager.GET_META_DATA. This lookup throws if the provider
                // component is not found.
                val providerInfo: ProviderInfo = AppContext.getPackageManager2().getProviderInfo(name, 128)
                providerInfo.processName
            }
        }
    }
}
