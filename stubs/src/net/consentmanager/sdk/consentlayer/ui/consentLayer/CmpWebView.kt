// Stand-in for the consentmanager SDK (net.consentmanager.sdk), which the registry does not serve.
// It grants nothing: no consent layer is shown and no vendor or purpose ever has consent.
package net.consentmanager.sdk.consentlayer.ui.consentLayer

import android.content.Context
import android.webkit.WebView

/** The consent layer's web view; the stand-in never loads a consent page into it. */
class CmpWebView(context: Context) : WebView(context)
