/*
 * A DomainPacket subtype built from an ip and an optional regex.
 */
package com.sybetro.model

class BlackDomainPacket(
    ip: String,
    regex: String? = null
) : DomainPacket(ip, regex)
