/*
 * Builds a typed handle over content_item_layout, whose root is a CustomClipConstraintLayout. The
 * public inflate creates the tree under an optional parent and passes it to the private inflate.
 * That method walks thirteen child ids in a fixed order, one nested branch per id, and returns a
 * binding only when every one is present. Eleven of the found views become final fields; the
 * barrier and image3 are required but not kept. When any lookup returns null, control falls out of
 * the nesting and the single id variable, last set before the failed lookup, names the missing
 * view.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;

import com.google.android.material.imageview.ShapeableImageView;
import com.jalvevio.R;
import com.jalvevio.widget.CustomClipConstraintLayout;

/** Binding for a detailed card item. */
public final class DetailCardBinding implements ViewBinding {
    @NonNull public final CustomClipConstraintLayout rootLayout;
    /**
     * Typed as plain View, so any kind of view at divider_top satisfies the binding; bottomDivider
     * works the same way.
     */
    @NonNull public final View topDivider;
    @NonNull public final AppCompatImageView iconLeft;
    @NonNull public final View bottomDivider;
    @NonNull public final TextView primaryText;
    @NonNull public final ShapeableImageView imageOne;
    @NonNull public final ShapeableImageView imageTwo;
    @NonNull public final AppCompatImageView iconRight;
    /**
     * labelText is bound to text_center, and captionOne and captionTwo below are bound to text_top
     * and text_bottom.
     */
    @NonNull public final TextView labelText;
    @NonNull public final AppCompatTextView captionOne;
    @NonNull public final AppCompatTextView captionTwo;
    @NonNull public final TextView footerText;

    public DetailCardBinding(@NonNull CustomClipConstraintLayout rootLayout,
            @NonNull View topDivider, @NonNull AppCompatImageView iconLeft,
            @NonNull View bottomDivider, @NonNull TextView primaryText,
            @NonNull ShapeableImageView imageOne, @NonNull ShapeableImageView imageTwo,
            @NonNull AppCompatImageView iconRight, @NonNull TextView labelText,
            @NonNull AppCompatTextView captionOne, @NonNull AppCompatTextView captionTwo,
            @NonNull TextView footerText) {
        this.rootLayout = rootLayout;
        this.topDivider = topDivider;
        this.iconLeft = iconLeft;
        this.bottomDivider = bottomDivider;
        this.primaryText = primaryText;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.iconRight = iconRight;
        this.labelText = labelText;
        this.captionOne = captionOne;
        this.captionTwo = captionTwo;
        this.footerText = footerText;
    }

    @Override
    @NonNull public final View getRoot() {
        return rootLayout;
    }

    @NonNull public static DetailCardBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent) {
        // Parent only supplies layout params during inflation and may be null; attachToRoot false
        // leaves the view detached.
        return inflate(inflater.inflate(R.layout.content_item_layout, parent, false));
    }

    @NonNull private static DetailCardBinding inflate(@NonNull View rootView) {
        // Views are looked up in order; the first missing one is reported.
        int id = R.id.barrier;
        // The barrier is only checked for presence: the cast result is compared with null and then
        // dropped, so no field holds it.
        if (((Barrier) ViewBindings.findChildViewById(rootView, id)) != null) {
            id = R.id.divider_top;
            View topDivider = ViewBindings.findChildViewById(rootView, id);
            if (topDivider != null) {
                id = R.id.icon_left;
                AppCompatImageView iconLeft = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                if (iconLeft != null) {
                    id = R.id.divider_bottom;
                    View bottomDivider = ViewBindings.findChildViewById(rootView, id);
                    if (bottomDivider != null) {
                        id = R.id.text_primary;
                        TextView primaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (primaryText != null) {
                            id = R.id.image1;
                            ShapeableImageView imageOne = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
                            if (imageOne != null) {
                                id = R.id.image2;
                                ShapeableImageView imageTwo = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
                                if (imageTwo != null) {
                                    id = R.id.icon_right;
                                    AppCompatImageView iconRight = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                    if (iconRight != null) {
                                        id = R.id.image3;
                                        // Like the barrier, image3 must exist but is not stored;
                                        // imageOne and imageTwo are the only images kept.
                                        if (((ShapeableImageView) ViewBindings.findChildViewById(rootView, id)) != null) {
                                            id = R.id.text_center;
                                            TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (labelText != null) {
                                                id = R.id.text_top;
                                                AppCompatTextView captionOne = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                if (captionOne != null) {
                                                    id = R.id.text_bottom;
                                                    AppCompatTextView captionTwo = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (captionTwo != null) {
                                                        id = R.id.text_footer;
                                                        TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (footerText != null) {
                                                            // Every branch above has passed, so all thirteen ids
                                                            // resolved; a root that is not a
                                                            // CustomClipConstraintLayout still throws
                                                            // ClassCastException here.
                                                            return new DetailCardBinding((CustomClipConstraintLayout) rootView, topDivider,
                                                                    iconLeft, bottomDivider, primaryText, imageOne,
                                                                    imageTwo, iconRight, labelText, captionOne,
                                                                    captionTwo, footerText);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only on a failed lookup. Example: if every view through icon_right exists but
        // image3 does not, id was set to R.id.image3 just before the failing lookup, and the
        // message names image3 in its package:type/entry form.
        String missingResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }
}
