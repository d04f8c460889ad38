/*
 * A DomainPacket subtype with no additions; it forwards the IP and optional domain unchanged.
 */
package com.sybetro.model

class SniDomainPacket(ip: String, domain:String? = null): DomainPacket(ip, domain)
