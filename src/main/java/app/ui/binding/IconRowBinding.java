package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Holds a single icon inside a FrameLayout root.
 */
public final class IconRowBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final AppCompatImageView icon;

    /**
     * Both views are stored as given; the icon image is set by the caller.
     */
    public IconRowBinding(@NonNull FrameLayout root, @NonNull AppCompatImageView icon) {
        this.root = root;
        this.icon = icon;
    }

    /**
     * Returns the FrameLayout root, not the icon.
     */
    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
