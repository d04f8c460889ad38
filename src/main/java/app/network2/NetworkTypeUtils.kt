package app.network2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import app.ui.text.CoroutineLauncher
import kotlinx.coroutines.GlobalScope

object NetworkTypeUtils {
    @Volatile
    // Store the recorded network type so we can reuse it across calls and callers can
    // return it immediately while detection runs asynchronously when state changes.
    private var recordedNetworkType: String? = null
    @Volatile
    // Ensure we only run one async detection at a time
    private var recordingInProgress: Boolean = false

    // Detects the current network type and stores the result as the recorded value.
    fun resolveNetworkType(unknownType: String, wifiType: String): String {
        val context = resolveContext()
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        val wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)

        return when {
            mobileInfo != null && mobileInfo.isConnected -> {
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                    ?: return getNetworkTypeName(mobileInfo).also { recordedNetworkType = it }

                // From SDK 30, reading TelephonyManager.networkType without READ_PHONE_STATE is
                // not allowed, so the name falls back to the NetworkInfo subtype.
                if (Build.VERSION.SDK_INT >= 30 &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return getNetworkTypeName(mobileInfo).also { recordedNetworkType = it }
                }

                // Codes 0 and 18 fall back to the NetworkInfo subtype; a code outside every listed
                // group gives unknownType rather than "-".
                when (telephonyManager.networkType) {
                    0, 18 -> getNetworkTypeName(mobileInfo)
                    1, 2, 4, 7, 11, 16 -> "2G"
                    13 -> "4G"
                    20 -> "5G"
                    3, 5, 6, 8, 9, 10, 12, 14, 15, 17 -> "3G"
                    else -> unknownType
                }
            }
            // Mobile is checked first, so when both mobile and Wi-Fi report connected the result
            // is a mobile generation, not wifiType.
            wifiInfo != null && wifiInfo.isConnected -> wifiType
            else -> unknownType
        }.also { result ->
            // keep cache in sync
            recordedNetworkType = result
        }
    }

    // Returns the application context, falling back to ActivityThread.currentApplication() via reflection
    private fun resolveContext(): Context {
        // If the reflective call fails, AppContext.application is read again before throwing.
        return AppContext.application ?: try {
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
        } catch (e: Exception) {
            AppContext.application ?: throw IllegalStateException("Get context from activity thread failed", e)
        }
    }

    /**
     * Get current active network type name
     */
    fun getCurrentNetworkType(): String {
        val context = resolveContext()

        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return "(none)"

        val mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)

        // Unlike resolveNetworkType, a mobile network that is still connecting counts here, and
        // Wi-Fi is never checked.
        if (mobile != null && mobile.isConnectedOrConnecting) {
            return getNetworkTypeName(mobile)
        } else {
            // No connected mobile network
            return "(none)"
        }
    }

    /**
     * Get network type name from NetworkInfo based on subtype
     * @param mobileInfo Mobile network information
     * @return Network type (5G, 4G, 3G, 2G, or -)
     */
    private fun getNetworkTypeName(mobileInfo: NetworkInfo): String = when (mobileInfo.subtype) {
        1,  // NETWORK_TYPE_GPRS
        2,  // NETWORK_TYPE_EDGE
        4,  // NETWORK_TYPE_CDMA
        7,  // NETWORK_TYPE_1xRTT
        11, // NETWORK_TYPE_IDEN
        16  // NETWORK_TYPE_GSM
                -> "2G"
        13 -> "4G"
        20 -> "5G"
        3,  // NETWORK_TYPE_UMTS
        5,  // NETWORK_TYPE_EVDO_0
        6,  // NETWORK_TYPE_EVDO_A
        8,  // NETWORK_TYPE_HSDPA
        9,  // NETWORK_TYPE_HSUPA
        10, // NETWORK_TYPE_HSPA
        12, // NETWORK_TYPE_EVDO_B
        14, // NETWORK_TYPE_EHRPD
        15, // NETWORK_TYPE_HSPAP
        17  // NETWORK_TYPE_TD_SCDMA
                -> "3G"
        else -> "-"
    }

    // Public API: return immediately the recorded network type if present, otherwise
    // perform a synchronous detection. When the recorded network is hit, start an
    // asynchronous detection to possibly update the record; callers should still
    // use the immediately returned recorded value to avoid delay.
    fun getRecordNetworkType(unknownType: String, wifiType: String): String {
        // Once a value is recorded, callers always get the previous result and only a later call
        // sees the refresh.
        if (recordedNetworkType != null) {
            // Asynchronously detect and update the record if one is not already in progress.
            if (!recordingInProgress) {
                recordingInProgress = true
                CoroutineLauncher.launch(GlobalScope) {
                    resolveNetworkType(unknownType, wifiType)
                    recordingInProgress = false
                }
            }
            // Not-null assertion, since nothing shown ever sets recordedNetworkType back to null.
            return recordedNetworkType!!
        }

        // No cached value yet: perform synchronous detection and store the result.
        return resolveNetworkType(unknownType, wifiType)
    }

    /**
     * Get VPN network connection state
     * @return Detailed state string (e.g., CONNECTED, DISCONNECTED)
     */
    fun getEthernetState(): String {
        val context = resolveContext()

        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return "(none)"

        val wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_VPN)
        return wifiInfo?.detailedState?.toString() ?: "(none)"
    }

    /**
     * Get WiFi connection state
     * @return Detailed state string (e.g., CONNECTED, DISCONNECTED)
     */
    fun getWifiState(): String {
        val context = resolveContext()

        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return "(none)"

        val wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        return wifiInfo?.detailedState?.toString() ?: "(none)"
    }
}
