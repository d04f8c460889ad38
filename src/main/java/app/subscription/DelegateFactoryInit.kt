/*
 * Builds one of several shared values, chosen by an integer kind, when invoke is called, such as a
 * LiveData, a network initializer, a TLS socket factory, request headers or a stored ROM flag.
 */
package app.subscription

import androidx.lifecycle.MutableLiveData
import com.quameza.romsdk.internal.network.NetworkRequest
import app.boost.core2.AppContext
import app.boost2.RomConfigStore
import app.network2.CronetInitializer
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.SSLContext
import org.conscrypt.OpenSSLProvider

// Creates the lazily initialized value selected by kind.
class DelegateFactoryInit(private val kind: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> MutableLiveData<Boolean>()
            1 -> CronetInitializer()
            2 -> MutableLiveData<Boolean?>()
            3 -> {
                // The TLS context comes from the Conscrypt provider; the nulls make init use the
                // default key managers, trust managers and random source.
                val context = SSLContext.getInstance("TLS", OpenSSLProvider())
                context.init(null, null, null)
                context.getSocketFactory()
            }
            4 -> NetworkRequest.buildHeaders(AppContext.getContext2())
            5 -> {
                val config = RomConfigStore.loadConfig()
                // False when no ROM config is stored, otherwise its enableRearDelay flag.
                config != null && config.enableRearDelay
            }
            else -> ConcurrentHashMap<Any, Any>()
        }
    }
}
