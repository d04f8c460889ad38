/*
 * Hands out names from a fixed pool of "<n>.s.local" cnames, each mapped to a caller-supplied IP
 * list, and separately tracks a set of plain domains. allocate reserves a pool name through
 * findFreeCname under the instance lock, getAllocatedIps resolves a pool name back to its IPs, and
 * freeCname releases it. The domains set is guarded by its own lock, so domain checks never wait
 * on an allocation in progress.
 */
package httpdns

import app.measurement.CommonUtils

class CnameAllocator() {
    val cnames: ArrayList<String> = (0..NUM_CNAMES).map { "$it.s.local" } as ArrayList<String>
    /**
     * A pool name counts as free exactly when it has no entry here; the value is the IP list given
     * to allocate for that name.
     */
    val allocations = HashMap<String, List<String>>()
    val domains = HashSet<String>()
    /**
     * Start point of the next probe in findFreeCname; it advances by one per successful
     * allocation, however many taken slots the probe skipped.
     */
    var cursor: Int = 0


    /**
     * Returns null when the pool is full or no free name is found; domain appears only in the log
     * line.
     */
    fun allocate(ips: ArrayList<String>, domain: String): String? {
        synchronized(this) {
            if (this.allocations.size == NUM_CNAMES) {
                CommonUtils.sharedDispatcher?.warning(
                    "CnameTester", "cname requested, but no cname available "
                )
                return null
            }
            val cname = findFreeCname()
            if (cname == null) {
                return null
            } else {
                allocations[cname] = ips
                val s = "cname allocated: $cname  ${domain} -> $ips size=" + allocations.size
                CommonUtils.sharedDispatcher?.info("CnameTester", s)
                return cname
            }
        }
    }

    fun freeCname(cname: String) {
        // Names without the pool suffix are ignored without logging, so freeing a plain domain
        // does nothing; freeing the same pool name twice only logs a warning the second time.
        if (!cname.endsWith(CNAME_SUFFIX)) return
        synchronized(this) {
            val ips = allocations[cname]
            if (ips == null) {
                CommonUtils.sharedDispatcher?.warning(
                    "CnameTester", "cname requested, but cname not allocated"
                )
            } else {
                allocations.remove(cname)
                val s = "cname free: $cname -> $ips size=" + allocations.size
                CommonUtils.sharedDispatcher?.info("CnameTester", s)
            }
        }
    }


    /**
     * Probes from cursor with wrap-around, e.g. cursor 3 with 3.s.local taken returns 4.s.local
     * and moves cursor to 4. It reads and moves cursor without taking a lock itself, so callers
     * must hold the instance lock as allocate does.
     */
    fun findFreeCname(): String? {
        for (i in 0..NUM_CNAMES) {
            val cname = cnames[(cursor + i) % NUM_CNAMES]
            if (!allocations.containsKey(cname)) {
                cursor = if (cursor >= NUM_CNAMES) 0 else cursor + 1
                return cname
            }
        }
        return null
    }

    fun getAllocatedIps(cname: String): List<String>? {
        // Names outside the cname pool: a tracked domain yields an empty list, anything else null.
        if (!cname.endsWith(CNAME_SUFFIX)) return synchronized(domains) {
            if (!domains.contains(cname)) return null
            ArrayList<String>()
        }
        // Pool names yield the stored list, or null when the name is not currently allocated.
        synchronized(this) {
            val ips = allocations[cname]
            val s = "cname pick: $cname -> " + ips
            CommonUtils.sharedDispatcher?.info("CnameTester", s)
            return ips
        }
    }

    fun addDomain(domain: String) {
        synchronized(domains) { domains.add(domain) }
    }

    fun removeDomain(domain: String) {
        synchronized(domains) { domains.remove(domain) }
    }

    companion object {
        private const val NUM_CNAMES = 20
        private const val CNAME_SUFFIX = ".s.local"
    }
}
