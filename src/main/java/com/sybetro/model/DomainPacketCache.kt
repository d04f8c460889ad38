/*
 * Insertion-ordered set of packets, where adding an equal packet twice keeps one. The cache
 * property returns a copied list, so later add or clear calls do not change it.
 */
package com.sybetro.model

class DomainPacketCache {
    private val domainPackets: MutableSet<DomainPacket> = LinkedHashSet()
    fun add(packet: DomainPacket) {
        domainPackets.add(packet)
    }

    fun clear() {
        domainPackets.clear()
    }

    operator fun contains(packet: DomainPacket): Boolean {
        return domainPackets.contains(packet)
    }

    val cache: List<DomainPacket>
        get() = ArrayList(domainPackets)
}
