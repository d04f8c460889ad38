package app.network2

import android.content.Context
import android.telephony.TelephonyManager
import com.jalvevio.BuildConfig
object SimCarrierChecker {

    /**
     * Prefix lists of MCC/MNC codes, built on first access. Their contents stood in merged
     * initializer classes that no file of the tree holds, so they are empty here (list A: the US,
     * list B: tier-1 outside Asia, as PurchaseVerifyCallback reads them).
     */
    val carrierCodesA: Array<Int> by lazy { emptyArray<Int>() }

    val carrierCodesB: Array<Int> by lazy { emptyArray<Int>() }

    fun isCarrierInListB(): Boolean {
        // Only non-release builds honour the stored fake operator, falling back to the real SIM
        // value when none is set.
        val mccmnc = if (BuildConfig.BUILD_TYPE == "release") getSimOperator2() else (AppPreferences.getFakeSimOperator() ?: getSimOperator2())
        // A prefix match lets a shorter code cover every MNC under it. A null operator means no
        // match.
        return mccmnc?.let { code ->
            carrierCodesB.any { code.startsWith(it.toString()) }
        } ?: false
    }

    fun isCarrierInListA(): Boolean {
        val mccmnc = if (BuildConfig.BUILD_TYPE == "release") getSimOperator2() else (AppPreferences.getFakeSimOperator() ?: getSimOperator2())
        return mccmnc?.let { code ->
            carrierCodesA.any { code.startsWith(it.toString()) }
        } ?: false
    }

    /**
     * Returns the SIM's MCC+MNC string. It may be empty when no SIM is present.
     */
    fun getSimOperator2(): String? {
        // 先获取 Context
        val context = AppContext.application ?: run {
            try {
                Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null) as Context
            } catch (e: Exception) {
                // If reflection fails, the application is read once more before giving up with an
                // exception.
                AppContext.application ?: throw IllegalStateException(
                    "Get context from activity thread failed", e
                )
            }
        }
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return telephonyManager.simOperator
    }
}
