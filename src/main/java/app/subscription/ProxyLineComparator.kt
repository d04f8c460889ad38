/*
 * Orders lines by lineName, or name when lineName is null, ascending. Among equal names the higher
 * priority comes first: priorities 5 and 2 give p2 - p1 = -3, so 5 sorts first. If either id has
 * no priority, the two count as equal.
 */
package app.subscription

import com.jalvevio.model.ProxyLine

// 优先按lineName和name排序，然后按优先级排序
class ProxyLineComparator(
    private val priorities: HashMap<String, Int>
) : Comparator<ProxyLine> {

    override fun compare(o1: ProxyLine, o2: ProxyLine): Int {
        // 优先级：lineName > name > priority
        val lineName1 = o1.lineName ?: o1.name
        val lineName2 = o2.lineName ?: o2.name

        if (lineName1 != lineName2) {
            return lineName1.compareTo(lineName2)
        } else {
            val p1 = priorities[o1.id]
            val p2 = priorities[o2.id]
            return if (p1 == null || p2 == null) 0
            else if (p2 - p1 != 0) p2 - p1
            else o1.name.compareTo(o2.name)
        }
    }
}
