/*
 * Holds the inflated item_proxy_footer tree: a FrameLayout root and the CustomClipLinearLayout
 * found under it by id, with getRoot returning the frame.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.jalvevio.R;

import com.jalvevio.widget.CustomClipLinearLayout;

/** Binding for frame layouts with a single clipped inner view. */
public final class ClipFrameBinding implements ViewBinding {
    @NonNull public final FrameLayout frameRoot;
    @NonNull public final CustomClipLinearLayout btnWantMore;

    public ClipFrameBinding(@NonNull FrameLayout frameRoot,
            @NonNull CustomClipLinearLayout btnWantMore) {
        this.frameRoot = frameRoot;
        this.btnWantMore = btnWantMore;
    }

    /** Inflates layout/item_proxy_footer without attaching it to parent. */
    @NonNull public static ClipFrameBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
        // Passing parent lets the inflater build layout params for the root from its attributes
        // while leaving the view unattached, so the caller does the attaching.
        View root = inflater.inflate(R.layout.item_proxy_footer, parent, false);
        // findViewById returns a generic type, so the child is cast to CustomClipLinearLayout on
        // assignment and a view of another type throws ClassCastException.
        return new ClipFrameBinding((FrameLayout) root, root.findViewById(R.id.btn_want_more));
    }

    @Override
    @NonNull public final View getRoot() {
        return frameRoot;
    }
}
