package network

/**
 * The network a speed-test probe or a socket goes over. DEFAULT is the system's default route;
 * WIFI2 is the second (dual) Wi-Fi; IPV6 and SYSTEM_CALL key the IPv6 and TCP probe results.
 */
enum class NetworkType2 {
    /**
     * Follows the system route, which may itself be Wi-Fi or mobile.
     */
    DEFAULT,
    WIFI,
    MOBILE,
    WIFI2,
    IPV6,
    SYSTEM_CALL,
    VPN,
    OTHER,
}
