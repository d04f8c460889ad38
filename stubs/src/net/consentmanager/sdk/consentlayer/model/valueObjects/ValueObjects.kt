// Stand-in for the consentmanager SDK (net.consentmanager.sdk), which the registry does not serve.
// It grants nothing: no consent layer is shown and no vendor or purpose ever has consent.
package net.consentmanager.sdk.consentlayer.model.valueObjects

sealed class CmpButtonEvent {
    object AcceptAll : CmpButtonEvent()
    object Close : CmpButtonEvent()
    object RejectAll : CmpButtonEvent()
    object Save : CmpButtonEvent()
    object Unknown : CmpButtonEvent()

    override fun toString(): String = javaClass.simpleName
}

enum class ConsentType {
    ANALYTICS_STORAGE,
    AD_STORAGE,
    AD_USER_DATA,
    AD_PERSONALIZATION,
}

enum class ConsentStatus {
    GRANTED,
    DENIED,
}
