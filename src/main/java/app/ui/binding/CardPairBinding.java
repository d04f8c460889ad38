package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvevio.widget.CustomClipFrameLayout;

/**
 * Has the same shape as TitleRowBinding and TextPairCardBinding, but is a separate type, so the
 * two cannot be used in place of each other.
 */
public final class CardPairBinding implements ViewBinding {
    @NonNull
    public final CustomClipFrameLayout root;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView textOne;

    @NonNull
    public final TextView textTwo;

    /**
     * textOne and textTwo share a type; keep the argument order, because a swap compiles silently.
     */
    public CardPairBinding(@NonNull CustomClipFrameLayout root,
                            @NonNull ConstraintLayout container, @NonNull TextView textOne,
                            @NonNull TextView textTwo) {
        this.root = root;
        this.container = container;
        this.textOne = textOne;
        this.textTwo = textTwo;
    }

    /**
     * Returns the CustomClipFrameLayout root.
     */
    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
