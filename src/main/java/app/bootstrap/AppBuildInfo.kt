/*
 * Plain holder of build and device details; only extra may be null.
 */
package app.bootstrap

class AppBuildInfo(
    @JvmField val versionCode: Int,
    @JvmField val appVersionName: String,
    @JvmField val buildType: String,
    @JvmField val deviceId: String,
    @JvmField val extra: String?
)
