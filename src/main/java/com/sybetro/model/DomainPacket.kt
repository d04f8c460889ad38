/*
 * Sealed base for packets holding an IP address and an optional domain.
 */
package com.sybetro.model

sealed class DomainPacket(val ip: String, val domain: String? = null)
