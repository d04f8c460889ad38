package net.zalrorix

/**
 * Which network a lookup or a proxied connection is bound to; DEFAULT leaves it on the default
 * network.
 */
enum class ResolverMode {
    /**
     * DEFAULT applies no binding; the other modes pin a network.
     */
    DEFAULT,
    MOBILE,
    WIFI,
    NOT_VPN,
}
