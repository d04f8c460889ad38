package com.sybetro.model

/**
 * Declaration order fixes each constant's ordinal() value.
 */
enum class RouteType {
    PRIORITIZED,
    SNI,
    ROUTE_DOMAIN,
    WILDCARD,
    READ_ONLY
}
