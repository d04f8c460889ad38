package app.bootstrap

/** The release that crash reports name: version and environment (the build type). */
class ReleaseInfo(
    @JvmField val versionName: String,
    @JvmField val versionCode: Int,
    @JvmField val environment: String,
)
