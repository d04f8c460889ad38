package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvevio.widget.CustomClipFrameLayout;

/**
 * Holds a row with two TextViews in a ConstraintLayout, wrapped by a CustomClipFrameLayout root.
 */
public final class TitleRowBinding implements ViewBinding {
    @NonNull
    public final CustomClipFrameLayout root;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView textOne;

    @NonNull
    public final TextView textTwo;

    /**
     * textOne and textTwo have the same type, so swapping them in the call compiles silently.
     */
    public TitleRowBinding(@NonNull CustomClipFrameLayout root,
                            @NonNull ConstraintLayout container, @NonNull TextView textOne,
                            @NonNull TextView textTwo) {
        this.root = root;
        this.container = container;
        this.textOne = textOne;
        this.textTwo = textTwo;
    }

    /**
     * Returns the CustomClipFrameLayout root, not the container.
     */
    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
