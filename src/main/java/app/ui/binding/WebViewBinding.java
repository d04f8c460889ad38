/*
 * Inflates webview_layout with no parent and binds its FrameLayout root with a LoadingView, a
 * ProgressView, a WVJBWebView and a CustomClipFrameLayout. The public inflate passes the new tree
 * to the private inflate. That method resolves md, progress, webView and webViewFrame in that
 * order, each lookup nested under the previous success. The first absent view ends the chain with
 * a NullPointerException whose message names the id stored at that point.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.gzsll.jsbridge.WVJBWebView;
import com.jalvevio.R;
import com.jalvevio.widget.CustomClipFrameLayout;
import com.jalvevio.widget.LoadingView;
import com.jalvevio.widget.ProgressView;

/** Binding for the web page shell layout. */
public final class WebViewBinding implements ViewBinding {
    @NonNull public final FrameLayout frameRoot;
    @NonNull public final LoadingView loadingView;
    @NonNull public final ProgressView progressView;
    /**
     * The bridge-capable web view; nothing in this class loads a page into it or registers
     * handlers on it.
     */
    @NonNull public final WVJBWebView webView;
    @NonNull public final CustomClipFrameLayout clipLayout;

    public WebViewBinding(@NonNull FrameLayout frameRoot, @NonNull LoadingView loadingView,
            @NonNull ProgressView progressView, @NonNull WVJBWebView webView,
            @NonNull CustomClipFrameLayout clipLayout) {
        this.frameRoot = frameRoot;
        this.loadingView = loadingView;
        this.progressView = progressView;
        this.webView = webView;
        this.clipLayout = clipLayout;
    }

    @Override
    @NonNull public final View getRoot() {
        return frameRoot;
    }

    @NonNull public static WebViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater.inflate(R.layout.webview_layout, null, false));
    }

    @NonNull private static WebViewBinding inflate(@NonNull View rootView) {
        // Views are looked up in order; the first missing one is reported.
        int id = R.id.md;
        // The loading view sits under the id md, not under a name matching the field.
        LoadingView loadingView = (LoadingView) ViewBindings.findChildViewById(rootView, id);
        if (loadingView != null) {
            id = R.id.progress;
            ProgressView progressView = (ProgressView) ViewBindings.findChildViewById(rootView, id);
            if (progressView != null) {
                id = R.id.webView;
                WVJBWebView webView = (WVJBWebView) ViewBindings.findChildViewById(rootView, id);
                if (webView != null) {
                    id = R.id.webViewFrame;
                    CustomClipFrameLayout clipLayout =
                            (CustomClipFrameLayout) ViewBindings.findChildViewById(rootView, id);
                    if (clipLayout != null) {
                        // The root must be a FrameLayout; a different top element throws
                        // ClassCastException even though all four children were found.
                        return new WebViewBinding((FrameLayout) rootView, loadingView, progressView, webView,
                                clipLayout);
                    }
                }
            }
        }
        // Example: if md and progress are found but webView is missing, id holds R.id.webView and
        // the message reports that name.
        String missingResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }
}
