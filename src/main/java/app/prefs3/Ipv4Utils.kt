/*
 * Holds the bounds of an IPv4 address pool and packs IPv4 addresses into ints, the form that
 * FakeIpMapper compares.
 */
package app.prefs3

import java.net.InetAddress

object Ipv4Utils {
    // 地址池的起始地址及其范围大小
    @JvmField
    val baseAddress: Int
    @JvmField
    val rangeSize: Int

    init {
        val baseAddress = InetAddress.getByName("163.163.0.1")
        this.baseAddress = ipToInt(baseAddress)
        val endAddress = InetAddress.getByName("163.163.255.255")

        val endAddress1: Int = ipToInt(endAddress)
        rangeSize = endAddress1 - Ipv4Utils.baseAddress
    }


    @JvmStatic
    fun ipToInt(inetAddr: InetAddress): Int {
        val addr = inetAddr.address
        val ip =
            ((addr[0].toInt() and 0xFF) shl 24) or
                    ((addr[1].toInt() and 0xFF) shl 16) or
                    ((addr[2].toInt() and 0xFF) shl 8) or
                    (addr[3].toInt() and 0xFF)
        return ip
    }

}
