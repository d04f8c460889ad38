// Stand-in for the consentmanager SDK (net.consentmanager.sdk), which the registry does not serve.
// It grants nothing: no consent layer is shown and no vendor or purpose ever has consent.
package net.consentmanager.sdk.consentlayer.model

object CmpConfig {
    var id: String = ""
    var domain: String = ""
    var appName: String = ""
    var language: String = ""
    var timeout: Int = 5000
    var debugMode: Boolean = false
    var retriesBackOffFactor: Double = 1.5
}
