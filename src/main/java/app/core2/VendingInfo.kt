package app.core2

import android.content.pm.PackageInfo

/** Package info of the Play Store while a boost lets it run in the background; null otherwise. */
object VendingInfo {
    @JvmField
    var packageInfo: PackageInfo? = null
}
