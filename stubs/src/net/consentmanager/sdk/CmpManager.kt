// Stand-in for the consentmanager SDK (net.consentmanager.sdk), which the registry does not serve.
// It grants nothing: no consent layer is shown and no vendor or purpose ever has consent.
package net.consentmanager.sdk

import android.content.Context
import net.consentmanager.sdk.common.callbacks.OnButtonClickedCallback
import net.consentmanager.sdk.common.callbacks.OnCheckIsConsentRequired
import net.consentmanager.sdk.common.callbacks.OnCloseCallback
import net.consentmanager.sdk.common.callbacks.OnErrorCallback
import net.consentmanager.sdk.common.callbacks.OnNotOpenedCallback
import net.consentmanager.sdk.common.callbacks.OnOpenCallback
import net.consentmanager.sdk.consentlayer.model.CmpConfig

class CmpManager private constructor(private val config: CmpConfig) {

    private var notOpenedCallback: OnNotOpenedCallback? = null

    /** No consent layer can be shown here, so consent is never asked for. */
    fun check(callback: OnCheckIsConsentRequired, isCached: Boolean) {
        callback.isConsentRequired(false)
    }

    fun hasVendorConsent(vendorId: String): Boolean = false

    fun getEnabledVendorList(): List<String> = emptyList()

    fun getDisabledVendors(): List<String> = emptyList()

    fun getEnabledPurposeList(): List<String> = emptyList()

    fun getDisabledPurposes(): List<String> = emptyList()

    fun setCallbacks(
        openListener: OnOpenCallback?,
        closeListener: OnCloseCallback?,
        cmpNotOpenedCallback: OnNotOpenedCallback?,
        onErrorCallback: OnErrorCallback?,
        onButtonClickedCallback: OnButtonClickedCallback?,
    ): CmpManager {
        notOpenedCallback = cmpNotOpenedCallback
        return this
    }

    /** The layer never opens: the not-opened callback is told so. */
    fun openConsentLayer(context: Context) {
        notOpenedCallback?.onConsentLayerNotOpened()
    }

    companion object {
        private var instance: CmpManager? = null

        @JvmStatic
        @Synchronized
        fun createInstance(context: Context, config: CmpConfig): CmpManager =
            instance ?: CmpManager(config).also { instance = it }

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): CmpManager =
            instance ?: CmpManager(CmpConfig).also { instance = it }
    }
}
