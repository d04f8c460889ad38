package app.boost.core

import androidx.core.app.NotificationCompat
import kotlin.jvm.internal.Ref
import notification.NotificationFactory
import settings.ForegroundNotification

/**
 * The VPN service's foreground notification for the ROM SDK (AppStateHolder.init): built from the
 * builder AppStateHolder configured and put in [builderRef]; every session state shows it.
 */
class NotificationProvider(private val builderRef: Ref.ObjectRef<NotificationCompat.Builder>) : NotificationFactory {
    /**
     * Reads builderRef.element on every call, so a builder set after construction is used. Each
     * call builds a new Notification.
     */
    private fun notification(): ForegroundNotification = ForegroundNotification(builderRef.element.build())

    override fun connectingNotification(): ForegroundNotification = notification()

    override fun connectedNotification(): ForegroundNotification = notification()

    override fun reconnectingNotification(): ForegroundNotification = notification()
}
