package app.network2

import android.content.Context
import app.holder.OkHttpStack
import app.network3.NetworkCallback
import httpdns.QuicConfig
import org.chromium.net.CronetEngine

/** Sets up the Cronet engine once; reports 0 when it is ready, 2 when no Cronet provider could build it. */
object CronetGate {
    @JvmStatic
    fun init(context: Context, config: QuicConfig, callback: NetworkCallback) {
        val result = try {
            OkHttpStack.cronetFactory.netEngine = CronetEngine.Builder(context)
                .enableQuic(config.quicHintEnabled)
                .enableHttp2(true)
                .build()
            0
        } catch (e: Throwable) {
            e.printStackTrace()
            2
        }
        callback.onResult(result)
    }
}
