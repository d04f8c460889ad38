// Stand-in for the consentmanager SDK (net.consentmanager.sdk), which the registry does not serve.
// It grants nothing: no consent layer is shown and no vendor or purpose ever has consent.
package net.consentmanager.sdk.common.callbacks

import net.consentmanager.sdk.common.CmpError
import net.consentmanager.sdk.consentlayer.model.valueObjects.CmpButtonEvent

fun interface OnOpenCallback {
    fun onConsentLayerOpened()
}

fun interface OnCloseCallback {
    fun onConsentLayerClosed()
}

fun interface OnNotOpenedCallback {
    fun onConsentLayerNotOpened()
}

fun interface OnErrorCallback {
    fun onErrorOccurred(type: CmpError, message: String)
}

fun interface OnButtonClickedCallback {
    fun onButtonClicked(event: CmpButtonEvent)
}

fun interface OnConsentReceivedCallback {
    fun onConsentReceived()
}

fun interface OnCheckIsConsentRequired {
    fun isConsentRequired(isRequired: Boolean)
}

fun interface CmpOnClickLinkCallback {
    fun onClickLink(url: String): Boolean
}

fun interface OnBackPressCallback {
    fun onBackPressed()
}

interface CmpLayerAppEventListenerInterface
