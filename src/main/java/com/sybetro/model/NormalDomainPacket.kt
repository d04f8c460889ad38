/*
 * Marks a DomainPacket as the normal kind, passing ip and the optional domain through unchanged.
 */
package com.sybetro.model

class NormalDomainPacket(ip: String, domain: String? = null) : DomainPacket(ip, domain = domain) {
}
