/*
 * Wraps an Android Notification under a fixed resource id. Equality depends only on the
 * notification. The constant id is mixed into the hash, so equal instances still hash alike.
 */
package app.config2

import android.app.Notification
import com.jalvevio.R

class NotificationInfo(notification: Notification) {
    /**
     * Every instance gets the same id, so id never tells two instances apart.
     */
    val id: Int = R.id.main_accelerate
    val notification: Notification = notification

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationInfo) return false
        return notification == other.notification
    }

    override fun hashCode(): Int = notification.hashCode() + R.id.main_accelerate * 31

    override fun toString(): String = "NotificationInfo(id=" + id + ", notification=" + this.notification + ")"
}
