/*
 * Holds the shared state of a ping run over one UDP socket: the running flag, the listener, a
 * lazily created socket and a single-thread executor. Errors reach the listener on the main thread
 * only while running is true.
 */
package app.speedtest.ping

import com.jalvenex.model.PingResult
import app.prefs3.MainThreadRunner
import java.net.DatagramSocket
import java.util.concurrent.Executors

abstract class PingPacketCodec {
    @Volatile
    var running = false
        protected set
    var listener: PingListener? = null

    private val socketLazy = lazy { DatagramSocket() }
    private val worker = lazy { Executors.newSingleThreadExecutor() }

    interface PingListener {
        fun onError(msg: Exception)
        fun onResults(results: List<PingResult>)
        fun onResult(result: PingResult)
        fun onProcess(progress: Int)
    }

    fun reportError(e: Exception){
        if (running){
            listener?.let {
                MainThreadRunner.runOnMain { it.onError(e) }
            }
        }
    }
    fun getSocket() : DatagramSocket? {
        return socketLazy.value
    }

    companion object{
        /**
         * Inputs shorter than four bytes yield 0. For example, bytes [0, 0, 1, 2] give 1 shl 8
         * plus 2, which is 258.
         */
        fun readBigEndianInt(receive:ByteArray): Int{
            if (receive.size<4) return 0
            val result=(receive[0].toInt() shl 24)
            .or((receive[1].toInt() and 0xFF) shl 16)
            .or((receive[2].toInt() and 0xFF) shl 8)
            .or((receive[3].toInt() and 0xFF))
            return result
        }
    }

}
