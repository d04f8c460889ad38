package notification

import settings.ForegroundNotification

/** Supplies the VPN service's foreground notification for each session state (handed to the SDK in its settings). */
interface NotificationFactory {
    /**
     * One method per session state, each returning the notification for that state.
     */
    fun connectingNotification(): ForegroundNotification
    fun connectedNotification(): ForegroundNotification
    fun reconnectingNotification(): ForegroundNotification
}
