/*
 * Binds the sign-in screen layout. It has the same shape as LoadingOverlayBinding: a FrameLayout
 * root, a LoadingView, a ProgressView and a clipping frame. inflate uses no parent and delegates
 * to bind. bind resolves the three ids in sequence and builds the binding only if each one is
 * found.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import com.jalvevio.R;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.jalvevio.widget.CustomClipFrameLayout;
import com.jalvevio.widget.LoadingView;
import com.jalvevio.widget.ProgressView;

public final class LoadingPanelBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final LoadingView loadingView;

    @NonNull
    public final ProgressView progressView;

    @NonNull
    public final CustomClipFrameLayout clipRoot;

    /**
     * clipRoot is a separate view from root and is not what getRoot() returns.
     */
    public LoadingPanelBinding(@NonNull FrameLayout root, @NonNull LoadingView loadingView,
                                @NonNull ProgressView progressView,
                                @NonNull CustomClipFrameLayout clipRoot) {
        this.root = root;
        this.loadingView = loadingView;
        this.progressView = progressView;
        this.clipRoot = clipRoot;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /** Inflates R.layout.activity_apple_sign_in (AppleSignInActivity). */
    @NonNull
    public static LoadingPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated without a parent, so no container layout params apply and nothing is attached
        // yet.
        return bind(inflater.inflate(R.layout.activity_apple_sign_in, null, false));
    }

    /** Throws NullPointerException naming the first id the view does not hold. */
    @NonNull
    public static LoadingPanelBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress, so whichever check fails leaves that id for the error
        // message at the end.
        int id = R.id.loadingView;
        LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
        if (loadingView != null) {
            // Only checked after loadingView was found; if progressView is missing, id stays
            // R.id.progressView for the throw.
            id = R.id.progressView;
            ProgressView progressView = ViewBindings.findChildViewById(rootView, id);
            if (progressView != null) {
                // The last lookup; a missing clipRoot is reported under R.id.clipRoot.
                id = R.id.clipRoot;
                CustomClipFrameLayout clipRoot = ViewBindings.findChildViewById(rootView, id);
                if (clipRoot != null) {
                    // Built only when all three views exist. The root cast throws
                    // ClassCastException if the top view is not a FrameLayout.
                    return new LoadingPanelBinding((FrameLayout) rootView, loadingView, progressView, clipRoot);
                }
            }
        }
        // Shared failure path for all three checks. It names the id that was set just before the
        // failed lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
