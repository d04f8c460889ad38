/*
 * Binds an inflated LinearLayout row, taking its label and icon children by id, with getRoot
 * returning the row.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalvevio.R;
import androidx.appcompat.widget.AppCompatImageView;

/** Binding for rows with a text label and an image. */
public final class LinearTextIconBinding implements ViewBinding {
    @NonNull public final LinearLayout rootLayout;
    @NonNull public final TextView labelText;
    @NonNull public final AppCompatImageView iconImage;

    public LinearTextIconBinding(@NonNull LinearLayout rootLayout, @NonNull TextView labelText,
            @NonNull AppCompatImageView iconImage, @NonNull LinearLayout ignoredRoot) {
        this.rootLayout = rootLayout;
        this.labelText = labelText;
        this.iconImage = iconImage;
    }

    @Override
    @NonNull public final View getRoot() {
        return rootLayout;
    }

    /** Binds R.layout.list_expand. */
    @NonNull
    public static LinearTextIconBinding bind(@NonNull View rootView) {
        // The same rootView is cast to LinearLayout and passed twice, as the root and as the
        // fourth argument. findViewById's generic results are assigned to TextView and
        // AppCompatImageView, so a child of another type throws ClassCastException.
        return new LinearTextIconBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.label_text), rootView.findViewById(R.id.icon_image),
                (LinearLayout) rootView);
    }
}
