package app.boost.core2

import android.content.pm.PackageInfo
import java.net.InetAddress

/**
 * Boost-process state the route decisions read: the one app whose traffic is watched (its
 * foreground/active use blocks its sensitive traffic) and an IP comparison.
 */
object CrashReporter {
    @JvmField
    var targetPackage: PackageInfo? = null

    @JvmField
    var blockForeground = false

    @JvmField
    var blockActive = false

    /** Verbose logging in the boost process, set by the main process (IBoostProcessManager code 11). */
    @JvmField
    var verbose = false

    /** True when both strings are the same IP address (an IPv6 address may be written in either form). */
    @JvmStatic
    fun isSameIp(a: String?, b: String?): Boolean {
        if (a == null || b == null) return false
        // Identical strings match without any parsing.
        if (a == b) return true
        return try {
            // Both must look like literals first, so getByName is never handed a host name to
            // resolve. For example, "::1" and "0:0:0:0:0:0:0:1" match.
            isIpLiteral(a) && isIpLiteral(b) && InetAddress.getByName(a) == InetAddress.getByName(b)
        } catch (e: Exception) {
            // A string that does not parse counts as a different address.
            false
        }
    }

    /**
     * A loose test: any colon counts as IPv6, and digits and dots only count as IPv4.
     */
    private fun isIpLiteral(s: String) = s.contains(':') || s.all { it.isDigit() || it == '.' }
}
