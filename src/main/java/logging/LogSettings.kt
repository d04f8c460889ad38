package logging

/**
 * Event-log settings: with [callbackEnabled] on and a forwarder set (EventLogger.client), entries
 * go to the forwarder only and are not written locally.
 */
object LogSettings {
    /**
     * Off by default, so entries are written locally unless it is turned on.
     */
    @JvmField
    var callbackEnabled: Boolean = false
}
