/*
 * Binds the card-pair item layout. inflate creates the view tree and optionally adds it to parent.
 * It then finds a container and two TextViews by id and passes them to the constructor.
 * TextPairCardBinding and TitleRowBinding inflate the same layout file with the same lookups.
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

public final class CardPairBinding implements ViewBinding {
    @NonNull
    public final CustomClipFrameLayout root;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView textOne;

    @NonNull
    public final TextView textTwo;

    public CardPairBinding(@NonNull CustomClipFrameLayout root,
                            @NonNull ConstraintLayout container, @NonNull TextView textOne,
                            @NonNull TextView textTwo) {
        this.root = root;
        this.container = container;
        this.textOne = textOne;
        this.textTwo = textTwo;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

    /** Inflates layout/item_game_card_pair. */
    @NonNull
    public static CardPairBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false, so the inflater uses parent only to build layout params. The view
        // is attached by hand below, and that step needs a non-null parent whenever attachToParent
        // is true.
        View root = inflater.inflate(R.layout.item_game_card_pair, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // findViewById results go straight into the constructor. The cast requires the layout's
        // top view to be a CustomClipFrameLayout, otherwise ClassCastException is thrown.
        return new CardPairBinding((CustomClipFrameLayout) root, root.findViewById(R.id.container),
                root.findViewById(R.id.text_one), root.findViewById(R.id.text_two));
    }
}
