package app.boost.core2

import com.jalvevio.BuildConfig

/**
 * Any build type other than release, e.g. debug, counts as test.
 */
object TestModeChecker {
    /** A proxy build outside release runs against the SSVPN test host key. */
    fun isSsvpnTest(): Boolean = BuildConfig.BUILD_TYPE != "release"
}
