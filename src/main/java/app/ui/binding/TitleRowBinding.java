/*
 * Another binding over the card-pair item layout. inflate optionally attaches the root to parent,
 * then finds the container and two TextViews by id, exactly as CardPairBinding does.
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

public final class TitleRowBinding implements ViewBinding {
    @NonNull
    public final CustomClipFrameLayout root;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView textOne;

    @NonNull
    public final TextView textTwo;

    public TitleRowBinding(@NonNull CustomClipFrameLayout root,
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
    public static TitleRowBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent only supplies layout params here. Attaching happens below and needs a non-null
        // parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_game_card_pair, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The root cast requires a CustomClipFrameLayout. The two TextView arguments are
        // positional and share a type, so their order must follow the constructor.
        return new TitleRowBinding((CustomClipFrameLayout) root, root.findViewById(R.id.container),
                root.findViewById(R.id.text_one), root.findViewById(R.id.text_two));
    }
}
