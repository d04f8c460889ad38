package com.quameza.romsdk.internal.config

/** Build constants of the ROM SDK (release build; version as NetworkRequest sends it in AppVersionCode). */
object SdkConstants {
    @JvmField
    val MODE: Int = 0

    @JvmField
    val buildType: String = "release"

    /**
     * Changing this changes the AppVersionCode that every request reports.
     */
    @JvmField
    val sdkVersion: String = "2.6.1.20250904"

    @JvmField
    val appId: String = ""
}
