/*
 * Orders ProxyTunnelingInfo entries through compare: with vipFirst set, limited-free entries lead,
 * then smaller limitedFreePriority, then smaller sort, then name; without vipFirst, only sort and
 * name apply. Name ties are broken by the default-locale Collator, so entries with equal sort
 * values follow language rules rather than raw character codes.
 */
package com.jalvevio.model

import java.text.Collator

/**
 * vipFirst 时按照 limitedFree > 非limitedFree > limitedFreePriority大小 > sort大小 > 名称排序，
 * 否则按照 sort大小 > 名称排序
 */
class ProxyTunnelingInfoComparator(private val vipFirst: Boolean) : Comparator<ProxyTunnelingInfo> {

    override fun compare(o1: ProxyTunnelingInfo, o2: ProxyTunnelingInfo): Int {
        if (vipFirst) {
            //limitedFree 的节点排在前面
            if (o1.limitedFree && !o2.limitedFree) {
                // Returning -1 places o1 before o2, so a limited-free o1 wins over any
                // non-limited-free o2 whatever their priorities.
                return -1
            } else if (!o1.limitedFree && o2.limitedFree) {
                return 1
            } else {
                //再按 limitedFreePriority 排序
                val priority1 = o1.limitedFreePriority
                val priority2 = o2.limitedFreePriority
                return if (priority1 == priority2) {
                    val sort1 = o1.sort
                    val sort2 = o2.sort
                    //sort是否都相同，如果都相同，按照名称排序
                    if (sort1 == sort2) {
                        val tunnelingName1 = o1.getTunnelingName()
                        val tunnelingName2 = o2.getTunnelingName()
                        Collator.getInstance().compare(tunnelingName1, tunnelingName2)
                    } else {
                        sort1 - sort2
                    }
                } else {
                    // A negative difference puts the smaller priority first; priorities 1 and 3
                    // give 1 - 3 = -2, so the priority-1 entry sorts ahead.
                    priority1 - priority2
                }
            }
        } else {
            /**
             * 按照排序字段大小
             */
            val sort1 = o1.sort
            val sort2 = o2.sort
            if (sort1 == sort2) {
                val tunnelingName1 = o1.getTunnelingName()
                val tunnelingName2 = o2.getTunnelingName()
                return Collator.getInstance().compare(tunnelingName1, tunnelingName2)
            }

            /**
             * 按照排序字段大小
             */
            return sort1 - sort2
        }
    }
}
