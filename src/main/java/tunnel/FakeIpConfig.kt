package tunnel

/**
 * The fake-IP block the divider hands out for domains answered through an SNI server: one address
 * per domain, counted up from [BASE_IP] (198.19.1.0, the start of the DNS-mapping range the tunnel
 * uses, see VpnStartTask) up to 198.19.255.255, so at most [MAX_SIZE] domains are mapped.
 */
object FakeIpConfig {
    /** 198.19.1.0 as a big-endian int. */
    const val BASE_IP: Int = (198 shl 24) or (19 shl 16) or (1 shl 8)

    /** Addresses from 198.19.1.0 to 198.19.255.255. */
    const val MAX_SIZE: Int = 0xFF00
}
