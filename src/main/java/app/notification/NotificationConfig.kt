/*
 * Describes an ongoing notification on the VPN channel with a chronometer. Only contentTitle and
 * pendingIntent vary per instance, and the rest are fixed values.
 */
package app.notification

import android.app.PendingIntent
import com.jalvevio.R

class NotificationConfig(
    val contentTitle: String,
    pendingIntent: PendingIntent?
) {

    val notificationId: Int = 2131297316
    val channelId: String = "VPN"
    val contentText: String = ""
    val smallIcon: Int = R.drawable.notification_icon
    val largeIcon: Int = R.mipmap.ic_launcher
    val ongoing: Boolean = true
    val pendingIntent = pendingIntent
    val usesChronometer: Boolean = true

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationConfig) return false
        // Only the two varying fields are compared, since every other field holds the same value
        // in each instance.
        return contentTitle == other.contentTitle && pendingIntent == other.pendingIntent
    }

    override fun hashCode(): Int {
        // Folds every field in with multiplier 31. The fixed fields add the same amount for each
        // instance, so equal objects still hash alike.
        var result = notificationId
        result = result * 31 + channelId.hashCode()
        result = result * 31 + contentTitle.hashCode()
        result = result * 31 + contentText.hashCode()
        result = result * 31 + smallIcon
        result = result * 31 + largeIcon
        result = result * 31 + ongoing.hashCode()
        result = result * 31 + usesChronometer.hashCode()
        result = result * 31 + (pendingIntent?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists all fields, fixed ones included.
     */
    override fun toString(): String =
        "NotificationConfig(notificationId=$notificationId, channelId=$channelId, contentTitle=$contentTitle" +
            ", contentText=$contentText, smallIcon=$smallIcon, largeIcon=$largeIcon, ongoing=$ongoing" +
            ", usesChronometer=$usesChronometer, pendingIntent=$pendingIntent)"

}
