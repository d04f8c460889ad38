package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvevio.widget.CustomClipFrameLayout;

/**
 * Has the same field layout as CardPairBinding and TitleRowBinding, but is kept as its own type.
 */
public final class TextPairCardBinding implements ViewBinding {
    @NonNull
    public final CustomClipFrameLayout root;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView textOne;

    @NonNull
    public final TextView textTwo;

    /**
     * textOne and textTwo share a type; a swapped call compiles but binds the texts the wrong way
     * round.
     */
    public TextPairCardBinding(@NonNull CustomClipFrameLayout root,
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
    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
