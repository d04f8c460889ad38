/*
 * Defines SDK error codes as code and title pairs with value equality, plus a catalogue of
 * predefined instances exposed as static Java fields through @JvmField. Codes are three-digit
 * zero-padded strings, so compare and look them up as text, not as numbers: "001" and "1" differ.
 * Equality and hashing use both the code and the title, so an instance built with a catalogue code
 * but a different title is not equal to the catalogue entry. Callers can use the shared instances
 * directly or build their own pairs through the public constructor.
 */
package app.config2

class SdkErrorCode(code: String, title: String) {
    val code: String = code
    val title: String = title

    /**
     * Every code string in this catalogue appears once, but titles can repeat:
     * mainlinkReconnectFailed ("002") and vpnReconnectFailed ("036") carry the same title. A title
     * alone therefore cannot identify an entry, and code is the field to match on.
     */
    companion object {
        @JvmField val accInterfaceNetworkError: SdkErrorCode = SdkErrorCode("014", "/acc interface network error")
        @JvmField val accInterfaceUnknownResponse: SdkErrorCode = SdkErrorCode("013", "/acc interface unknown response")
        @JvmField val boostConfigError: SdkErrorCode = SdkErrorCode("039", "boost config error")
        @JvmField val boostNodesFull: SdkErrorCode = SdkErrorCode("001", "The number of boost nodes is full")
        @JvmField val invalidBoostParameter: SdkErrorCode = SdkErrorCode("022", "Start boost parameter abnormal")
        @JvmField val limitNetworkError: SdkErrorCode = SdkErrorCode("025", "/acc/limit interface network error")
        @JvmField val limitUnknownResponse: SdkErrorCode = SdkErrorCode("026", "/acc/limit interface unknown response")
        @JvmField val mainlinkReconnectFailed: SdkErrorCode = SdkErrorCode("002", "mainlink failed to reconnect for the second time")
        @JvmField val miui9Incompatible: SdkErrorCode = SdkErrorCode("005", "miui9 development version compatibility problem")
        @JvmField val noVpnPermission: SdkErrorCode = SdkErrorCode("019", "No VPN permission")
        @JvmField val routeListenerEmpty: SdkErrorCode = SdkErrorCode("017", "Listener is empty when adding route")
        @JvmField val screenOverlay: SdkErrorCode = SdkErrorCode("007", "screen overlay")
        /**
         * The three sproxy entries are numbered 031 to 033 in the same order as the server codes
         * named in their titles, 40000 to 40002.
         */
        @JvmField val sproxyNotLoggedIn: SdkErrorCode = SdkErrorCode("032", "sproxy returns error code 40001, indicating not logged in or expired")
        @JvmField val sproxyPaymentFailed: SdkErrorCode = SdkErrorCode("033", "sproxy returns error code 40002, indicating that payment verification failed")
        @JvmField val sproxySessionInvalid: SdkErrorCode = SdkErrorCode("031", "sproxy returns error code 40000, indicating that session verification failed")
        @JvmField val speedTestFailed: SdkErrorCode = SdkErrorCode("015", "Speed test failed")
        /**
         * The two general-purpose entries, 098 and 099, sit at the top of the range, away from the
         * specific codes.
         */
        @JvmField val stateError: SdkErrorCode = SdkErrorCode("098", "state error")
        @JvmField val tunCreateFailed: SdkErrorCode = SdkErrorCode("004", "Failed to create tun")
        @JvmField val tunFdNull: SdkErrorCode = SdkErrorCode("003", "tun fd is null")
        @JvmField val unknownError: SdkErrorCode = SdkErrorCode("099", "unknown error")
        @JvmField val vpnAlwaysOn: SdkErrorCode = SdkErrorCode("018", "VPN ALWAYS ON")
        @JvmField val vpnModuleAbnormal: SdkErrorCode = SdkErrorCode("024", "The system VPN module is abnormal")
        @JvmField val vpnReconnectFailed: SdkErrorCode = SdkErrorCode("036", "mainlink failed to reconnect for the second time")
        @JvmField val vpnServiceStartFailed: SdkErrorCode = SdkErrorCode("009", "Failed to start VpnService")
        @JvmField val vpnStartTimeout: SdkErrorCode = SdkErrorCode("037", "VPN start timeout")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SdkErrorCode) return false
        if (this.code != other.code) return false
        if (this.title != other.title) return false
        return true
    }

    /**
     * Field order matters here: for code "001" the code contributes 47665 * 31 before the title
     * hash is added, so swapping code and title would give a different hash.
     */
    override fun hashCode(): Int = this.title.hashCode() + (this.code.hashCode() * 31)

    override fun toString(): String = "SdkErrorCode(code=" + this.code + ", title=" + this.title + ")"
}
