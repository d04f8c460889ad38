/*
 * Bundles four views of an avatar row: a clipping ConstraintLayout root, a ShapeableImageView and
 * two TextViews. It has no inflate or bind, so the caller finds the views and passes them to the
 * constructor.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.imageview.ShapeableImageView;
import com.jalvevio.widget.CustomClipConstraintLayout;

public final class AvatarTextBinding implements ViewBinding {
    @NonNull
    public final CustomClipConstraintLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ShapeableImageView avatar;

    @NonNull
    public final TextView subtitleText;

    public AvatarTextBinding(@NonNull CustomClipConstraintLayout root, @NonNull TextView titleText,
                              @NonNull ShapeableImageView avatar, @NonNull TextView subtitleText) {
        this.root = root;
        this.titleText = titleText;
        this.avatar = avatar;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the clipping layout passed first to the constructor, which is the view a parent
        // should display.
        return root;
    }
}
