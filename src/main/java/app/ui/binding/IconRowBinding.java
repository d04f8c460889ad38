/*
 * Binds the game loading item: a FrameLayout root wrapping one AppCompatImageView found under the
 * icon id. inflate optionally adds the root to parent.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.jalvevio.R;

public final class IconRowBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final AppCompatImageView icon;

    public IconRowBinding(@NonNull FrameLayout root, @NonNull AppCompatImageView icon) {
        this.root = root;
        this.icon = icon;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /** Inflates layout/item_game_loading. */
    @NonNull
    public static IconRowBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                         boolean attachToParent) {
        // attachToRoot is false so parent only shapes layout params. The addView below needs a
        // non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_game_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The root must be a FrameLayout or the cast throws ClassCastException.
        return new IconRowBinding((FrameLayout) root, root.findViewById(R.id.icon));
    }
}
