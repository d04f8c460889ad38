/*
 * Wraps a layout made of one TextView. bind casts the given view, and getRoot returns that same
 * object.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class LabelBinding implements ViewBinding {
    @NonNull
    public final TextView root;

    public LabelBinding(@NonNull TextView root) {
        this.root = root;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /** Binds R.layout.text_label, whose root is the TextView. */
    @NonNull
    public static LabelBinding bind(@NonNull View rootView) {
        // Throws ClassCastException when rootView is not a TextView.
        return new LabelBinding((TextView) rootView);
    }
}
