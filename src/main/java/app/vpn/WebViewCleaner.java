/*
 * Runnable that, depending on its type, either does nothing or destroys the consent web view held
 * in CmpLoader.webView.
 */
package app.vpn;

import app.consent5.CmpLoader;

import net.consentmanager.sdk.consentlayer.ui.consentLayer.CmpWebView;

public final class WebViewCleaner implements Runnable {
    public final int type;

    public WebViewCleaner(int type) {
        this.type = type;
    }

    private final void noop() {}

    @Override
    public final void run() {
        // The type is fixed at construction, so each instance always takes the same branch.
        switch (type) {
            case 0:
                break;
            default: {
                // Any type other than 0 destroys and releases the consent web view.
                CmpWebView value;

                value = CmpLoader.webView;
                if (value != null) {
                    value.onDestroy();
                }
                // The static field is cleared even when it was already null, so a later run finds
                // nothing to destroy.
                CmpLoader.webView = null;
                break;
            }
        }
    }
}
