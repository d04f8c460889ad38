/*
 * Returns the initial value for one lazy slot, chosen by index. Indices 0, 2, 6 and 7 construct a
 * new object on every call, index 1 and index 3 return whatever NativeUtils.getInstance and
 * SerializationDefaults.instance give, and index 4 is null. Index 5 resolves a network transport
 * constant at runtime. Any other index, including negatives, creates a new single-thread executor
 * wrapped as a coroutine dispatcher on each call.
 */
package app.network2

import android.net.NetworkCapabilities
import android.os.Build
import androidx.lifecycle.MutableLiveData
import app.boost.core2.ReflectionUtils
import app.serialization.SerializationDefaults
import app.feedback.Logger
import com.sybetro.process.BoostProcessManagerImpl
import com.jalvevio.utils.NativeUtils
import java.lang.reflect.Field
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * 按编号提供各个 lazy 的初始值
 */
class LazyValueFactory(val index: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (index) {
            0 -> ArrayList<Any>()
            1 -> NativeUtils.getInstance()
            2 -> MutableLiveData<Any>()
            3 -> SerializationDefaults.instance
            4 -> null
            5 -> {
                // vivo 机型通过反射读取 TRANSPORT_EXTWIFI，其余情况或失败时为 7
                if (Build.MANUFACTURER == "vivo" || Build.BRAND == "vivo") {
                    try {
                        // A public field is tried first. If it is absent, declared fields are
                        // searched up the superclass chain, and when the chain runs out an
                        // Exception wrapping the first error is thrown, caught below, and 7 is
                        // returned.
                        val field: Field = try {
                            ReflectionUtils.makeAccessible(NetworkCapabilities::class.java.getField("TRANSPORT_EXTWIFI"))
                        } catch (e: NoSuchFieldException) {
                            // 沿父类链查找已声明的字段
                            var clazz: Class<*> = NetworkCapabilities::class.java
                            var found: Field
                            while (true) {
                                try {
                                    found = ReflectionUtils.makeAccessible(clazz.getDeclaredField("TRANSPORT_EXTWIFI"))
                                    break
                                } catch (e1: NoSuchFieldException) {
                                    clazz = clazz.superclass ?: throw Exception(e)
                                }
                            }
                            found
                        }
                        field.type
                        // If the field is static the receiver argument is ignored. If it is not
                        // static, or the value is not an Int, an exception is thrown and the
                        // fallback 7 applies.
                        field.get(NetworkCapabilities::class.java) as Int
                    } catch (e: Exception) {
                        Logger.info("DATA", e.toString())
                        7
                    }
                } else {
                    7
                }
            }
            6 -> ConcurrentHashMap<Any, Any>()
            7 -> BoostProcessManagerImpl()
            else -> Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        }
    }
}
