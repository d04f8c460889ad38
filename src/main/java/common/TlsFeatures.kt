package common

import android.os.Build

/**
 * Checks which TLS features the running Android version offers.
 */
object TlsFeatures {
    /** SNI can be set on an SSLSocket through SSLParameters.setServerNames from API 24 on. */
    @JvmStatic
    fun isSniEnabled(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
}
