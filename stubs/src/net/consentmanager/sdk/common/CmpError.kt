// Stand-in for the consentmanager SDK (net.consentmanager.sdk), which the registry does not serve.
// It grants nothing: no consent layer is shown and no vendor or purpose ever has consent.
package net.consentmanager.sdk.common

sealed class CmpError {
    object NetworkError : CmpError()
    object TimeoutError : CmpError()
    object ConsentReadWriteError : CmpError()
    object ConsentLayerError : CmpError()
}
