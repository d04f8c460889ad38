package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.jalvevio.widget.CustomClipFrameLayout;
import com.jalvevio.widget.LoadingView;
import com.jalvevio.widget.ProgressView;

/**
 * Holds a loading panel: a LoadingView and a ProgressView, with an inner CustomClipFrameLayout
 * under a plain FrameLayout root.
 */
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

    /**
     * Returns the outer FrameLayout root.
     */
    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
