/*
 * Measures a game's latency by sending four random bytes over UDP to each of its ping servers at
 * once and timing the echo. Probes run on a shared thread pool, and the first probe to succeed
 * supplies the round trip in milliseconds, while failed probes yield -1. The result reaches the
 * callback on the main thread, or at once as -1 when the game has no ping servers.
 */
package app.boost

import com.quameza.romsdk.model.Game
import com.quameza.romsdk.model.SdkPing
import android.os.SystemClock
import app.network2.ThreadPools
import app.feedback4.AppLogger
import java.net.DatagramPacket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketException
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select

object PingServerUtil {

    fun ping(game: Game, callback: (Long) -> Any?) {
        val pings: ArrayList<SdkPing>? = game.gamePings
        if (!pings.isNullOrEmpty()) {
            // The coordinating coroutine stays on Main, and each blocking probe is moved to the
            // thread pool by its own async.
            CoroutineScope(Dispatchers.Main).launch {
                var delay: Long = -1L
                val deferredList = pings.map { sdkPing ->
                    async(ThreadPools.executor.value.asCoroutineDispatcher()) {
                        val host = sdkPing.ip
                        val port = sdkPing.port
                        // Any failure, such as a host lookup error, the 400 ms receive timeout or
                        // a wrong echo, is logged and turned into -1.
                        kotlin.runCatching {
                            DatagramChannel.open().use { channel ->
                                val start = System.currentTimeMillis()

                                // 配置 socket
                                channel.socket().soTimeout = 400
                                // The socket adaptor's receive, which applies the soTimeout, works
                                // only while the channel is blocking.
                                channel.configureBlocking(true) // 确保阻塞模式

                                // 以开机时长为种子
                                val random = Random(SystemClock.elapsedRealtime())

                                val send = ByteBuffer.allocate(4)

                                // 生成4字节随机数据
                                ByteArray(4).also {
                                    random.nextBytes(it)
                                    send.put(it)
                                }
                                send.flip()

                                // 发送数据
                                val address = InetSocketAddress(InetAddress.getByName(host), port)
                                channel.send(send, address)

                                // 接收响应 (同步方式)
                                val receive = ByteBuffer.allocate(4)
                                val socket = channel.socket()

                                // The packet reads into the receive buffer's backing array with
                                // length 4, so longer replies are cut to four bytes.
                                socket.receive(DatagramPacket(receive.array(), receive.limit()))

                                if (send.array().contentEquals(receive.array())) {
                                    // Timing starts before socket setup and the host lookup, so
                                    // these are counted too; for example, a start of 1000 and an
                                    // echo at 1035 give 35.
                                    val end = System.currentTimeMillis()
                                    return@use end - start
                                } else {
                                    throw SocketException("Bad format echo data")
                                }
                            }
                        }.onFailure { throwable ->
                            AppLogger.Logger.warning("ROM_SDK", "ping failed: $host:$port " + throwable.message)
                        }.getOrDefault(-1L)
                    }
                }.toList()
                // 每轮取最先完成的结果
                var count = 0
                val remaining = deferredList.toMutableList()
                // For example, with three servers, if the first to finish returns -1 and the next
                // returns 42, the loop stops with 42; if all three fail, delay stays -1.
                do {
                    // Each select removes the chosen deferred, so a finished one is not chosen again;
                    // the count bound stops the loop after as many rounds as servers.
                    val (done, result) = select<Pair<Deferred<Long>, Long>> {
                        remaining.forEach { deferred -> deferred.onAwait { deferred to it } }
                    }
                    remaining.remove(done)
                    delay = result
                    count++
                } while (delay == -1L && count < deferredList.size)
                // 取消所有剩余的 async 任务
                deferredList.filter { it.isActive }.forEach { it.cancel() }
                launch(Dispatchers.Main) {
                    callback.invoke(delay)
                }
            }
        } else {
            AppLogger.Logger.info("ROM_SDK", "game ping is empty")
            // With no servers, the callback runs immediately on the caller's thread.
            callback(-1)
        }
    }
}
