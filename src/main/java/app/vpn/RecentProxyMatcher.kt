/*
 * Turns a list of recently used line ids into ProxyLine objects by searching every proxy
 * collection, keeping the recent list's order and skipping any id that no collection contains; a
 * null recent list gives an empty result.
 */
package app.vpn

import com.jalvevio.model.ProxyCollection
import com.jalvevio.model.ProxyLine
import com.jalvevio.model.RecentLocationsInfo

object RecentProxyMatcher {
    fun matchRecentProxies(allLines: List<ProxyCollection>, recentLines: List<RecentLocationsInfo>?): ArrayList<ProxyLine> {
        return ArrayList<ProxyLine>().apply {
            recentLines?.forEach { recent ->
                val key = recent.lineId
                // The first collection that holds the id wins, and findLast inside it picks the
                // last line with that id, so duplicate ids resolve to the later entry.
                val line = allLines.find { it.lines.findLast { proxyLine -> key == proxyLine.id } != null }
                if (line != null) {
                    val proxy = line.lines.findLast { proxyLine -> key == proxyLine.id }
                    if (proxy != null) this.add(proxy)
                }
            }
        }
    }
}
