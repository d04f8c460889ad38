/*
 * Summarizes an AccResponse in one log line, then runs the speed test for it. log counts the
 * nodes, routes, hosts, route domains, ban list, port blacklist and multi-path nodes and writes
 * them under the BOOST tag. It then waits on speedTestCoroutine2 with the same response and
 * session, so the summary is always logged before the test starts.
 */
package app.boost2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import app.feedback.Logger
import com.quameza.romsdk.internal.network.response.AccResponse

class AccResponseLogger(
    private val response: AccResponse,
    private val boostContext: BoostSession,
) {
    suspend fun log() {
        val totalNodes = response.accNodes.size
        val totalRoutes = response.routes.size
        val totalDomains = response.hosts.size
        val totalMore = response.routeDomains.size
        // A null ban list or port blacklist counts as 0 rather than throwing.
        val totalBanList = response.banList?.size?:0
        val totalBlacklist = response.portBlacklist?.size?:0
        val isEnableMultiPathAcc = response.enableMultiPathAcc
        var totalTproxy = 0
        // Adds up the sizes of every inner list: lists of 2 and 3 nodes give 5, and a null outer
        // list leaves 0.
        response.multiPathAcc?.forEach { list ->
            totalTproxy += list.size
        }

        val builder = StringBuilder().apply {
            append("A total of ")
            append(totalNodes)
            append(" sproxy nodes and route tables ")
            append(totalRoutes)
            append(", Domain name acceleration rules ")
            append(totalDomains)
            append(", mixed acceleration rules ")
            append(totalMore)
            append(", banlist rules ")
            append(totalBanList)
            append(", port blacklist ")
            append(totalBlacklist)
            append("Is multi-line acceleration enabled: ")
            append(isEnableMultiPathAcc)
            append(", a total of ")
            append(totalTproxy)
            append(" tproxy nodes")
        }
        Logger.i("BOOST", builder.toString())
        // runBlocking holds the current thread until speedTestCoroutine2 finishes, so log returns
        // only after the speed test.
        runBlocking(Dispatchers.Default) {
            speedTestCoroutine2(response, boostContext)
        }

    }
}
