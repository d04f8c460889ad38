/*
 * Binds the game group item. inflate creates a CustomClipConstraintLayout root and optionally adds
 * it to parent. It then finds a container, divider, avatar and name text by id before calling the
 * constructor.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.jalvevio.R;
import com.jalvevio.widget.CustomClipConstraintLayout;

public final class ProfileHeaderBinding implements ViewBinding {
    @NonNull
    public final CustomClipConstraintLayout root;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final View divider;

    @NonNull
    public final ShapeableImageView avatar;

    @NonNull
    public final TextView nameText;

    /**
     * container and root are different fields; content views sit under container, while getRoot() hands
     * out root.
     */
    public ProfileHeaderBinding(@NonNull CustomClipConstraintLayout root,
                                 @NonNull ConstraintLayout container, @NonNull View divider,
                                 @NonNull ShapeableImageView avatar, @NonNull TextView nameText) {
        this.root = root;
        this.container = container;
        this.divider = divider;
        this.avatar = avatar;
        this.nameText = nameText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the outer clipping layout, which is the view to attach.
        return root;
    }

    /** Inflates layout/item_game_group. */
    @NonNull
    public static ProfileHeaderBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                               boolean attachToParent) {
        // parent only supplies layout params; attaching happens below and needs a non-null parent
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.item_game_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The root cast requires a CustomClipConstraintLayout. The remaining arguments come from
        // findViewById in the constructor's order.
        return new ProfileHeaderBinding((CustomClipConstraintLayout) root,
                root.findViewById(R.id.container), root.findViewById(R.id.divider),
                root.findViewById(R.id.avatar), root.findViewById(R.id.name_text));
    }
}
