/*
 * Binds the card-pair item layout a second time under another class name. inflate creates the
 * tree, optionally adds it to parent, and finds the container and two TextViews by id. Its lookups
 * match CardPairBinding and TitleRowBinding.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvevio.R;
import com.jalvevio.widget.CustomClipFrameLayout;

public final class TextPairCardBinding implements ViewBinding {
    @NonNull
    public final CustomClipFrameLayout root;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView textOne;

    @NonNull
    public final TextView textTwo;

    public TextPairCardBinding(@NonNull CustomClipFrameLayout root,
                                @NonNull ConstraintLayout container, @NonNull TextView textOne,
                                @NonNull TextView textTwo) {
        this.root = root;
        this.container = container;
        this.textOne = textOne;
        this.textTwo = textTwo;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /** Inflates layout/item_game_card_pair. */
    @NonNull
    public static TextPairCardBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so parent only shapes layout params. The addView below needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_game_card_pair, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The root must be a CustomClipFrameLayout or the cast throws. text_one and text_two map
        // onto textOne and textTwo by position.
        return new TextPairCardBinding((CustomClipFrameLayout) root, root.findViewById(R.id.container),
                root.findViewById(R.id.text_one), root.findViewById(R.id.text_two));
    }
}
