/*
 * A zero-argument function object that returns a value chosen by the integer type code. Codes 0
 * and 7 return the application context, 1–6 return a cache, a list, a holder object, zero, a
 * device ID or shared preferences, and any other code returns a RefCountedFetcher.
 */
package app.proxy2

import android.content.Context
import app.boost2.RefCountedFetcher
import app.network2.AppContext
import app.serialization.ConfigHolder
import app.ipc.MainProcessStub
import com.jalvenex.util.ContextUtil
import com.jalvevio.utils.AppManager
import java.util.concurrent.CopyOnWriteArrayList

// 根据 type 创建对应的对象
class ServiceFactory(val type: Int) : () -> Any {
    /**
     * Each call evaluates its branch again, so codes 1, 2 and the default return a new object on
     * every invoke.
     */
    override fun invoke(): Any = when (type) {
        0 -> {
            try {
                Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                    .invoke(null) as Context
            } catch (e: Exception) {
                throw IllegalStateException("Get context from activity thread failed", e)
            }
        }

        1 -> {
            AppManager.Cache(8388608)
        }

        2 -> {
            CopyOnWriteArrayList<Any>()
        }

        3 -> {
            ConfigHolder
        }

        4 -> {
            0
        }

        5 -> {
            MainProcessStub.getUUDeviceId()
        }

        6 -> {
            ContextUtil.getContext().getSharedPreferences("safeshell_vpn_core_shared_prefs", 0)
        }

        7 -> {
            // Prefers AppContext.context when it is set. The ActivityThread lookup is only used
            // when it is null.
            AppContext.context ?: try {
                Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                    .invoke(null) as Context
            } catch (e: Exception) {
                // AppContext.context is checked once more before giving up, so the exception only
                // escapes when both sources fail.
                AppContext.context ?: throw IllegalStateException("Get context from activity thread failed", e)
            }
        }

        else -> {
            RefCountedFetcher()
        }
    }
}
