package settings

import android.app.Notification

/** A foreground notification the VPN service posts. */
class ForegroundNotification(val androidNotification: Notification)
