package com.sybetro.model

/**
 * Declaration order fixes ordinal(). IPv4 and IPv6 variants are separate entries.
 */
enum class QoSIPPriority {
    TPROXY,
    TPROXY6,
    SPROXY_OPERATOR,
    SPROXY,
    SPROXY_OPERATOR6,
    SPROXY6
}
