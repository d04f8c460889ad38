/*
 * Holds a map from DomainSource to an IPv4 address packed into an int, and answers reverse lookups
 * from an address to the sources mapped to it.
 */
package app.prefs3

import java.net.Inet4Address
import java.net.InetAddress

class FakeIpMapper {
    val sourceAddresses = HashMap<DomainSource, Int>()

    /**
     * Scans every entry while holding the instance lock. A non-IPv4 address gives null, and no
     * match gives an empty set. The keys come from a new map, so later changes to sourceAddresses
     * do not alter the result.
     */
    fun getSourcesByAddress(address: InetAddress): Set<DomainSource>? {
        if (address is Inet4Address) {
            synchronized(this) {
                val addr = Ipv4Utils.ipToInt(address)

                val mapper = sourceAddresses
                val set = mapper.entries

                val filtered = LinkedHashMap<DomainSource, Int>()

                val iter = set.iterator()
                while (iter.hasNext()) {
                    val entry = iter.next()

                    if (entry.value == addr) {
                        filtered[entry.key] = entry.value
                    }
                }
                return filtered.keys
            }
        }
        return null
    }


}
