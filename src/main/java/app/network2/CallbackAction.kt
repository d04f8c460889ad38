/*
 * Wraps two unrelated callbacks in one Function0, chosen by kind. Kind 0 passes a notice button's
 * text and action to a ButtonClickHandler. Any other kind applies a received HTTP/2 settings frame
 * to the reader's connection: it swaps the peer settings under the writer and connection locks,
 * writes the acknowledgement under the writer lock, and updates stream windows after both locks
 * are released.
 */
package app.network2

import com.jalvevio.network.response.NoticeResponse
import kotlin.jvm.functions.Function0
import java.io.IOException
import app.http2.ErrorCode
import app.http2.Http2Connection
import app.http2.Http2Settings
import app.http2.Http2Stream
import app.http2.SettingsApplier
import kotlin.jvm.internal.Ref

class CallbackAction(
    val function: Function<*>,
    val arg: Any,
    val kind: Int
) : Function0<Any> {

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val button = arg as NoticeResponse.Button
                (function as ButtonClickHandler).invoke(button.text, button.action)
                return Unit
            }
            else -> {
                val reader = function as Http2Connection.ReaderRunnable
                val settings = arg as Http2Settings
                val ref = Ref.ObjectRef<Http2Settings>()
                val name = reader.connection
                var d = 0L
                var array: Array<Http2Stream>? = null
                // The writer lock is taken first and is held through the acknowledgement write,
                // and the connection lock is nested inside it.
                synchronized(name.writer) {
                    synchronized(name) {
                        // Merge the new settings into the current peer settings.
                        val previous = name.peerSettings
                        val merged = Http2Settings()
                        merged.merge(previous)
                        merged.merge(settings)
                        ref.element = merged

                        // Change in initial window size: going from 65535 to 131070 gives d =
                        // 65535, and a smaller new value gives a negative d that lowers each
                        // stream's send limit.
                        d = merged.initialWindowSize().toLong() - previous.initialWindowSize()
                        // The streams are copied while the lock is held so they can be updated
                        // after it is released; nothing is copied when d is 0 or there are no
                        // streams.
                        array = if (d != 0L && name.streams.isNotEmpty()) {
                            name.streams.values.toTypedArray()
                        } else {
                            null
                        }
                        name.peerSettings = ref.element
                        name.executor.execute(name.connectionName + " onSettings", SettingsApplier(name, ref))
                    }

                    try {
                        // If writing the acknowledgement fails, the whole connection fails with
                        // PROTOCOL_ERROR as both error codes.
                        name.writer.applyAndAckSettings(ref.element)
                    } catch (e: IOException) {
                        val protocolError: ErrorCode = ErrorCode.PROTOCOL_ERROR
                        name.failConnection(protocolError, protocolError, e)
                    }
                }

                // Apply the window size change to all open streams.
                val streams = array
                if (streams != null) {
                    for (stream in streams) {
                        synchronized(stream) {
                            stream.writeBytesMaximum += d
                            // Only a window that grew wakes the threads waiting on the stream's
                            // monitor.
                            if (d > 0L) {
                                (stream as Object).notifyAll()
                            }
                        }
                    }
                }
                return Unit
            }
        }
    }

}
