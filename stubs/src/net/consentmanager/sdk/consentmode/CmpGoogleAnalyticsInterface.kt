// Stand-in for the consentmanager SDK (net.consentmanager.sdk), which the registry does not serve.
// It grants nothing: no consent layer is shown and no vendor or purpose ever has consent.
package net.consentmanager.sdk.consentmode

import net.consentmanager.sdk.consentlayer.model.valueObjects.ConsentStatus
import net.consentmanager.sdk.consentlayer.model.valueObjects.ConsentType

fun interface CmpGoogleAnalyticsInterface {
    fun updateGoogleConsent(consentMap: Map<ConsentType, ConsentStatus>)
}
