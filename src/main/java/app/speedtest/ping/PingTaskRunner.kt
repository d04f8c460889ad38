/*
 * Computes per-target ping statistics from round-trip samples kept in a bounded queue for each
 * ip/port pair. start runs only after addTask has created at least one queue, and it sets running
 * before launching a writer thread. The publish, emit and progress methods read the queues and
 * post to the listener on the main thread. They do nothing once stop has cleared running, emptied
 * the results and closed the shared socket.
 */
package app.speedtest.ping

import android.util.Log
import app.boost.core2.DnsConfigHolder
import app.feedback2.TaskRunner
import com.jalvenex.model.PingResult
import com.jalvenex.model.PingTask
import com.jalvenex.util.BoundedQueue
import app.prefs3.MainThreadRunner
import java.net.SocketException
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.sqrt
import zenviro.LogDispatcher

class PingTaskRunner (val sampleCount: Int) : PingPacketCodec() {


    var windowSize =35

    //重试设置 重试间隔50ms
    val pollDelayMillis = 50L

    //超时
    val timeoutMillis = 1000L

    //样本集合
    val samplesByTarget = HashMap<Pair<String, Int>, BoundedQueue<Long>>()

    //结果集合，线程安全
    private val resultsByTarget = ConcurrentHashMap<Pair<String, Int>, PingResult>()

    private var stopped = false

    /** Send time (elapsedRealtime) of each sequence number of this run; the reader matches replies to it. */
    val sentTimes = lazy { ConcurrentHashMap<Int, Long>() }

    /** Set when the reader thread has been started, with the first send. */
    @Volatile
    var readStarted = false

    /**
     * Only tasks of type udpecho are kept. A repeated ip and port keeps its existing queue, so
     * collected samples are not reset.
     */
    fun addTask(task: PingTask) {
        if (task.type == "udpecho") {
            val key = Pair(task.ip, task.port)
            if (samplesByTarget[key] == null) {
                samplesByTarget[key] = BoundedQueue(sampleCount)
            }
        }
    }


    /**
     * Fills in a result for each target still missing one, even from a partial queue, then posts a
     * single snapshot of all results. running is checked again after the snapshot, so a stop in
     * between sends nothing.
     */
    fun emitResults() {
        if (!running) return
        for (entry in samplesByTarget) {
            if (resultsByTarget[entry.key] == null) {
                resultsByTarget.putIfAbsent(entry.key, buildPingResult(entry))
            }
        }

        val currentResults = resultsByTarget.values.toList()
        if (!running) return

        listener?.let { MainThreadRunner.runOnMain { it.onResults(currentResults) } }

    }

    /**
     * Reports each target once, and only when its queue holds sampleCount samples. The stored
     * result also stops emitResults from rebuilding it.
     */
    fun publishCompletedResults() {
        if (!running) return
        for (entry in samplesByTarget) {
            //没有处理先判断下再增加，因为队列已经满了就不需要了
            if (entry.value.size == sampleCount && !resultsByTarget.containsKey(entry.key)) {
                val result = buildPingResult(entry)
                resultsByTarget[entry.key] = result
                if (!running) continue
                listener?.let { MainThreadRunner.runOnMain { it.onResult(result) } }
            }
        }
    }

    /**
     * Gives the percentage of all expected samples gathered. For example, 2 targets with
     * sampleCount 10 make 20 expected samples, so 15 queued samples give 15 * 100 / 20 = 75.
     */
    fun reportProgress() {
        //总数量
        var totalSize = samplesByTarget.size * sampleCount
        //完成数量
        var finishSize = countSamples()
        val progress = finishSize * 100 / totalSize
        if (!running) return
        listener?.let { MainThreadRunner.runOnMain { it.onProcess(progress) } }
    }

    /**
     * Loss is the missing share of sampleCount, so 8 of 10 samples gives 0.2. std is the
     * population standard deviation, dividing by the number of samples rather than that number
     * minus one.
     */
    private fun buildPingResult(entry: Map.Entry<Pair<String, Int>, BoundedQueue<Long>>): PingResult {
        val queue = entry.value
        //丢包率
        val loss = 1f - queue.size.toFloat() / sampleCount
        //平均数
        val avg = queue.average()
        //标准差
        val std = run {
            var sumSquares = 0.0
            var count = 0
            queue.forEach { v ->
                val d = v - avg
                sumSquares += d * d
                count += 1
            }
            sqrt(sumSquares / count)
        }
        return PingResult(entry.key.first, entry.key.second, avg, loss, std)
    }

    /**
     * 获取队列的总数量
     **/
    fun countSamples(): Int {
        var count = 0
        samplesByTarget.values.forEach {
            count += it.size
        }
        return count
    }

    //启动线程
    fun start() {
        if (samplesByTarget.isEmpty() || getSocket() == null) {
            return
        }
        // running is set before the writer thread starts, because listener callbacks and
        // reportError are skipped while it is false.
        running = true
        val socket = getSocket()
        if (socket != null) {
            DnsConfigHolder.startThread("SpeedTestPing-Write", { TaskRunner(2, this).invoke() },
                7)
        }
    }
    /** Closes the socket, which ends a blocked read. */
    fun closeSocket() {
        synchronized(this) {
            val socket = getSocket()
            if (socket != null && !socket.isClosed) {
                socket.close()
            }
        }
    }

    //停止并关闭套接字
    fun stop() {
        if (!running) return
        resultsByTarget.clear()

        synchronized(this) {
            running = false
            if (getSocket() != null&&!getSocket()!!.isClosed) {
                try {
                    getSocket()!!.close()
                } catch (e: SocketException) {
                    e.printStackTrace()
                }
            }
        }

        LogDispatcher.sink?.invoke(Log.DEBUG, "[SpeedTestPingTask] stop")
    }

    companion object{

        @JvmStatic
        fun hexToIpv4(ipv6:String):String{
            val parts=ipv6.split(":")
            if (parts.size<2){
                return ""
            }
            val last=parts[parts.size-2].padStart(4,'0')+parts[parts.size-1].padStart(4,'0')
            val ipv4Parts= mutableListOf<Int>()
            for (i in 0 until last.length step 2){
                val part=last.substring(i,i+2).toInt(16)
                ipv4Parts.add(part)
            }
            return ipv4Parts.joinToString(".")
        }
    }

}
