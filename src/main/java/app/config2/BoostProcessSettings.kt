/*
 * Value holder pairing a notification factory with an optional network stack. Equality and hashing
 * cover both fields, and a null stack hashes as 0.
 */
package app.config2

import notification.NotificationFactory
import app.holder.OkHttpStack

class BoostProcessSettings(
    val notification: NotificationFactory,
    val networkStack: OkHttpStack?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BoostProcessSettings) return false
        return notification == other.notification && networkStack == other.networkStack
    }

    override fun hashCode(): Int = notification.hashCode() * 31 + (networkStack?.hashCode() ?: 0)

    override fun toString(): String =
        "BoostProcessSettings(notification=" + notification + ", networkStack=" + networkStack + ")"
}
