package com.sybetro.model

/**
 * Adds nothing to DomainPacket beyond a distinct type.
 */
class RouteDomainPacket(
    ip: String,
    sourceDomainName: String? = null,
) : DomainPacket(
    ip,
    sourceDomainName,
)
