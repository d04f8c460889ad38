/*
 * Sends a WebView's page-load events to the page listener held by the given callbacks object, and
 * loads followed links in the same WebView. Each event hook runs the base WebViewClient behaviour
 * first and then reads listener.pageListener fresh. A listener set or cleared later is therefore
 * picked up, and a null one just skips the forward.
 */
package app.feedback2;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

/**
 * Listens for the start/finish of the WebView page load. This is useful to monitor the page loading progress or when
 * the page has finished loading
 */
public final class CallbackWebViewClient extends WebViewClient {
    public final WebPage.WebViewCallbacks listener;

    /**
     * The listener must not be null, because every event hook dereferences it without a check.
     */
    public CallbackWebViewClient(WebPage.WebViewCallbacks listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // If the request, its URL or the view is null, the default handling decides. Otherwise the
        // URL string goes to the JSHookAop hook and is loaded in this view, and returning true
        // tells WebView the request was handled here.
        if (request != null && request.getUrl() != null && view != null) {
            String url = request.getUrl().toString();
            JSHookAop.loadUrl(view, url);
            view.loadUrl(url);
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WebPage.PageListener pageListener = listener.pageListener;
        if (pageListener != null) {
            pageListener.onPageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebPage.PageListener pageListener = listener.pageListener;
        if (pageListener != null) {
            pageListener.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        WebPage.PageListener pageListener = listener.pageListener;
        if (pageListener != null) {
            pageListener.onReceivedError(request, error);
        }
    }
}
