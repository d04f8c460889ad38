/*
 * Groups a ConstraintLayout row with three TextViews and an AppCompatImageView. It has no factory,
 * so the caller looks the views up and passes them in constructor order.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class InfoRowBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView textFirst;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final TextView textSecond;

    @NonNull
    public final TextView textThird;

    /**
     * The three TextView parameters are positional. Swapping any two still compiles but fills the
     * wrong fields.
     */
    public InfoRowBinding(@NonNull ConstraintLayout root, @NonNull TextView textFirst,
                           @NonNull AppCompatImageView icon, @NonNull TextView textSecond,
                           @NonNull TextView textThird) {
        this.root = root;
        this.textFirst = textFirst;
        this.icon = icon;
        this.textSecond = textSecond;
        this.textThird = textThird;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
