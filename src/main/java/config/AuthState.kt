package config

/**
 * ROM-SDK session state: set while a re-auth request is out, so a second session error does not
 * start another one (ReAuthCallback clears it).
 */
object AuthState {
    /**
     * Starts false, so the first session error may start a re-auth.
     */
    @JvmField
    var reAuthInProgress = false

    /** When set, RomSdkKit.init asks for a new auth even with a stored session id. */
    @JvmField
    var needReauth = false
}
