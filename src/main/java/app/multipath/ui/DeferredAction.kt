/*
 * Runs one deferred action chosen by kind, casting target to the type that action needs: building
 * a dialog for the account activity, dismissing a progress dialog, reloading a game repository,
 * reading ping replies, or starting a local CDN proxy. Any other kind returns target cast to a
 * list. A target of the wrong type for its kind throws a ClassCastException. The ping branch does
 * the most work, matching each UDP reply to its send time by packet id and to its sample queue by
 * source address and port.
 */
package app.multipath.ui

import android.os.SystemClock
import app.boost3.RouteManager
import app.boost4.GlobalConfigHolder
import app.device.EventDispatcher
import app.dialog.BaseDialog
import app.feedback.Logger
import com.sybetro.model.BoostGlobalConfig
import com.jalvevio.activity.AccountCenterActivity
import com.jalvevio.activity.CmpActivity
import com.jalvevio.activity.SelectGameActivity
import java.io.IOException
import java.net.DatagramPacket
import java.net.Inet6Address
import java.net.InetAddress
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import app.speedtest.ping.PingPacketCodec
import app.speedtest.ping.PingTaskRunner
import zenviro.LogDispatcher

class DeferredAction(val kind:Int, val target: Any?): Function0<Any?> {
    override fun invoke(): Any? {
        return when (kind) {
                0 -> {
                    BaseDialog(target as AccountCenterActivity)
                }

                1 -> {
                    (target as CmpActivity).progressDialog.dismiss()
                }

                2 -> {
                    (target as SelectGameActivity).gameRepository(true)
                    // Returns Unit explicitly so the branch result does not depend on what
                    // gameRepository returns.
                    Unit
                }

                3 -> {
                    val self = target as PingTaskRunner
                    "[SpeedTestPingTask][Read] start".let { msg ->
LogDispatcher.sink?.invoke(3, msg) }
                    // A 4-byte buffer: only the big-endian int id at the start of each reply is
                    // read.
                    val packet = DatagramPacket(ByteArray(4),4)
                    try{
                        // Loops until countSamples reaches the number of targets times sampleCount
                        // (3 targets with sampleCount 4 stop at 12) or running becomes false; a
                        // SocketTimeoutException or SocketException from receive leaves the loop
                        // through the outer catch.
                        while (self.countSamples() != (self.samplesByTarget.size*self.sampleCount) && self.running){
                            (self.getSocket())?.receive(packet)
                            val data = packet.data
                            "[SpeedTestPingTask][Read] receive from ${packet.address.hostAddress}:${packet.port}".let{m ->
                                LogDispatcher.sink?.invoke(3, m) }
                            try {

                                val id = PingPacketCodec.readBigEndianInt(data!!)
                                val sendTime = self.sentTimes.value.get(id) ?: 0L
                                // An id with no recorded send time is skipped and adds no sample.
                                if(sendTime == 0L){
                                    continue
                                }
                                var address = packet.address
                                val ipv6Address = packet.address as? Inet6Address
                                // An IPv4-compatible IPv6 source is converted to IPv4 so the
                                // lookup key can match an IPv4 target; if conversion fails, the
                                // original address is kept.
                                if(ipv6Address != null && ipv6Address.isIPv4CompatibleAddress()){
                                    val hostAddress = ipv6Address.hostAddress
                                    if(hostAddress != null){
                                        try {
                                            address = InetAddress.getByName(PingTaskRunner.hexToIpv4(hostAddress))
                                            "[SpeedTestPingTask][Read] convert ipv6 address, ${ipv6Address.hostAddress} => ${address.hostAddress}".let {
                                                LogDispatcher.sink?.invoke(3, it) }
                                        }catch (e:UnknownHostException){
                                            "[SpeedTestPingTask][Read] convert ipv6 address failed, ${ipv6Address.hostAddress} => ${address.hostAddress}".let {
                                                LogDispatcher.sink?.invoke(5, it) }
                                        }
                                    }


                                }
                                // Samples are grouped by the replying source's host address and
                                // port.
                                val key = Pair(address.hostAddress?:"", packet.port)
                                val queue = self.samplesByTarget.get(
                                    key
                                )
                                // The sample is the current elapsedRealtime minus the send time,
                                // for example 1530 - 1500 = 30; when no queue exists for the key,
                                // nothing is offered.
                                queue?.offer(SystemClock.elapsedRealtime() - sendTime)
                                if(queue == null){

                                    "[SpeedTestPingTask][Read] get record time queue failed from $key".let {
                                        LogDispatcher.sink?.invoke(5, it) }
                                    continue
                                }
                                self.publishCompletedResults()
                                self.reportProgress()
                            }catch (e : NumberFormatException){
                                "[SpeedTestPingTask][Read] ping receive content decoded failed from ${packet.address}:${packet.port} :${e.message}".let {
                                    LogDispatcher.sink?.invoke(6, it) }
                            }
                        }
                        // Closes the socket here only if the loop ended while the task was still
                        // running.
                        if(self.running ){
                            self.closeSocket()
                        }
                        self.emitResults()
                    } catch (e: IOException) {
                        // A timeout or socket error counts as a failure only when no sample has
                        // arrived; otherwise the socket is closed and the partial results are
                        // emitted.
                        if (e is SocketTimeoutException || e is SocketException){
                            if(self.countSamples() == 0 ){
                                self.reportError(e)
                            }else{
                                self.closeSocket()
                            }
                            self.emitResults()
                        }else {
                            // Any other I/O error is reported, and no results are emitted.
                            self.reportError(e)
                        }
                    }

                }

                4 -> {
                    val self = target as RouteManager

                    Logger.info("CORE", "local cdn proxy startup")

                    val config: BoostGlobalConfig? = GlobalConfigHolder.config
                    // Throws if no global config is set; hosts passed back to the callback go to a
                    // new EventDispatcher(9, self).
                    config!!.startCdnProxy.invoke(self.proxy.boostRules.gid.remoteId) { hosts -> EventDispatcher(9, self).invoke(hosts) }
                    Unit
                }

                else -> {
                    // Unchecked cast: only the List type is checked, not the type of its elements.
                    target as List<*>
                }
        }
    }
}
