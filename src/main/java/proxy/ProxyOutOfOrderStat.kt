/*
 * Counters per address and network. They sit outside the constructor, so equality and hashing
 * ignore them.
 */
package proxy

data class ProxyOutOfOrderStat(
    val address: String,
    val network: String,
) {
    @JvmField
    var recvCount: Long = 0
    @JvmField
    var lossCount: Long = 0
    @JvmField
    var outOfOrderCount: Long = 0

    override fun toString(): String = "ProxyOutOfOrder(address=$address, network=$network)"
}
