/*
 * Parses a dotted IPv4 address and a netmask into 32-bit ints when constructed. It throws
 * NumberFormatException for a wrong part count, an out-of-range or non-numeric part, or a netmask
 * whose set bits are not contiguous. isInNet then compares the masked network parts of a candidate
 * address against the stored base.
 */
package com.sybetro.model

class Subnet(private val symbolicIP: String, private val netmask: String) {
    /**
     * Packed with the first octet in the top 8 bits. Octets of 128 and above make the Int
     * negative, which is harmless because it is only used bitwise.
     */
    private var mBaseIPNumeric: Int = 0
    private var mNetmaskNumeric: Int = 0

    init {
        val ips = symbolicIP.split(".")
        if (ips.size != 4) {
            throw NumberFormatException("Invalid IP address: $symbolicIP, ${ips.size}")
        }
        mBaseIPNumeric = 0
        var i = 24
        for (it in ips) {
            val num = it.toInt()
            // This reads as num != (num and 0xFF), so anything outside 0..255, negatives included,
            // is rejected.
            if (num != num and 0xFF) {
                throw NumberFormatException("Invalid IP address: $symbolicIP")
            }
            mBaseIPNumeric += num shl i
            i -= 8
        }

        val netmaskips = netmask.split(".")
        if (netmaskips.size != 4) {
            throw NumberFormatException("Invalid netmask address: $netmask")
        }

        mNetmaskNumeric = 0
        i = 24
        for (it in netmaskips) {
            val num = it.toInt()
            if (num != num and 0xFF) {
                throw NumberFormatException("Invalid netmask address: $netmask")
            }
            mNetmaskNumeric += num shl i
            i -= 8
        }
        // the set bits of the netmask must be contiguous from the top
        var j = 1
        var one = false
        for (k in 0 until 32) {
            if (mNetmaskNumeric and j != 0) {
                one = true
            } else if (one) {
                throw NumberFormatException("Invalid netmask: $netmask (bit ${k + 1})")
            }
            j = j shl 1
        }
    }

    /**
     * A wrong part count or an out-of-range octet returns false, but a non-numeric part still
     * throws from toInt.
     */
    fun isInNet(ip: String): Boolean {
        val ips = ip.split(".")
        if (ips.size != 4) {
            return false
        }

        var i = 24
        var addr = 0
        for (it in ips) {
            val num = it.toInt()
            if (num != num and 0xFF) {
                return false
            }
            addr += num shl i
            i -= 8
        }

        return (mBaseIPNumeric and mNetmaskNumeric) == (mNetmaskNumeric and addr)
    }

    override fun toString(): String {
        return "symbolicIP: $symbolicIP, netMask: $netmask"
    }
}
