/*
 * Wraps the inflated dialog_action_card view tree and exposes six of its children as typed, final
 * fields. inflate builds the tree without a parent, resolves each child id in a fixed order and
 * hands the results to the constructor. getRoot returns the ConstraintLayout at the top of the
 * tree. A missing child stops construction with a NullPointerException that names the resource.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.jalvevio.R;

/** Binding for a card layout with two buttons, images and texts. */
public final class ActionCardBinding implements ViewBinding {
    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final Button firstButton;
    @NonNull public final Button secondButton;
    @NonNull public final AppCompatImageView iconImage;
    @NonNull public final ShapeableImageView avatarImage;
    @NonNull public final TextView titleText;
    @NonNull public final TextView subtitleText;

    public ActionCardBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull Button firstButton, @NonNull Button secondButton,
            @NonNull AppCompatImageView iconImage, @NonNull ShapeableImageView avatarImage,
            @NonNull TextView titleText, @NonNull TextView subtitleText) {
        this.rootLayout = rootLayout;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.iconImage = iconImage;
        this.avatarImage = avatarImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull public final View getRoot() {
        // The root is the layout passed first to the constructor, not a view looked up by id.
        return rootLayout;
    }

    @NonNull public static ActionCardBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root gets no layout params from a parent
        // and is not attached anywhere, so the caller must add it.
        View rootView = inflater.inflate(R.layout.dialog_action_card, null, false);
        // Positions in this array must match the casts below: indexes 0 and 1 become buttons, 2
        // the icon, 3 the avatar, and 4 and 5 the texts. Reordering ids without reordering the
        // casts throws ClassCastException.
        int[] ids = {R.id.first_button, R.id.second_button, R.id.icon_image, R.id.avatar_image, R.id.title_text,
                R.id.subtitle_text};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // The loop stops at the first null, so later ids are never checked. For example,
                // if icon_image is absent, i is 2 and the message names that resource even if
                // later views are also missing.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // Casting the root throws ClassCastException if the layout's top element is not a
        // ConstraintLayout.
        return new ActionCardBinding((ConstraintLayout) rootView, (Button) views[0], (Button) views[1],
                (AppCompatImageView) views[2], (ShapeableImageView) views[3], (TextView) views[4], (TextView) views[5]);
    }
}
