/*
 * Binds the location line item. It is a clipping frame around a ConstraintLayout holding an
 * avatar, a Lottie animation view, title and subtitle texts, four more texts, three dividers and a
 * LinearLayout. inflate creates the view, optionally adds it to parent, then hands it to bind.
 * bind can also be called alone on a view that has already been inflated. Both paths end in the
 * same fourteen-argument constructor.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.imageview.ShapeableImageView;
import com.jalvevio.R;
import com.jalvevio.widget.CustomClipFrameLayout;

public final class ProfileDetailBinding implements ViewBinding {
    @NonNull
    public final CustomClipFrameLayout root;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ShapeableImageView avatar;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LottieAnimationView animationView;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final View dividerOne;

    @NonNull
    public final TextView textOne;

    @NonNull
    public final View dividerTwo;

    @NonNull
    public final View dividerThree;

    @NonNull
    public final TextView textTwo;

    @NonNull
    public final TextView textThree;

    @NonNull
    public final TextView textFour;

    @NonNull
    public final LinearLayout linearContainer;

    /**
     * Arguments are positional. There are six TextViews and three plain Views, so same-typed
     * neighbours can be swapped without a compile error.
     */
    public ProfileDetailBinding(@NonNull CustomClipFrameLayout root,
                                 @NonNull ConstraintLayout container,
                                 @NonNull ShapeableImageView avatar, @NonNull TextView titleText,
                                 @NonNull LottieAnimationView animationView,
                                 @NonNull TextView subtitleText, @NonNull View dividerOne,
                                 @NonNull TextView textOne, @NonNull View dividerTwo,
                                 @NonNull View dividerThree, @NonNull TextView textTwo,
                                 @NonNull TextView textThree, @NonNull TextView textFour,
                                 @NonNull LinearLayout linearContainer) {
        this.root = root;
        this.container = container;
        this.avatar = avatar;
        this.titleText = titleText;
        this.animationView = animationView;
        this.subtitleText = subtitleText;
        this.dividerOne = dividerOne;
        this.textOne = textOne;
        this.dividerTwo = dividerTwo;
        this.dividerThree = dividerThree;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.textFour = textFour;
        this.linearContainer = linearContainer;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the outer CustomClipFrameLayout, not the inner container.
        return root;
    }

    /** Inflates R.layout.item_location_line (a row of LocationAdapter2). */
    @NonNull
    public static ProfileDetailBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                               boolean attachToParent) {
        // attachToRoot is false so parent only supplies layout params. The addView below needs a
        // non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_location_line, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Delegating keeps the id lookups in one place, so inflate and a direct bind produce the
        // same fields.
        return bind(root);
    }

    @NonNull
    public static ProfileDetailBinding bind(@NonNull View rootView) {
        // Each findViewById searches from rootView through its whole tree, and the cast requires a
        // CustomClipFrameLayout top view. divider_two and divider_three feed dividerTwo and
        // dividerThree at positions nine and ten.
        return new ProfileDetailBinding((CustomClipFrameLayout) rootView,
                rootView.findViewById(R.id.container), rootView.findViewById(R.id.avatar),
                rootView.findViewById(R.id.title_text), rootView.findViewById(R.id.animation_view),
                rootView.findViewById(R.id.subtitle_text), rootView.findViewById(R.id.divider_one),
                rootView.findViewById(R.id.text_one), rootView.findViewById(R.id.divider_two),
                rootView.findViewById(R.id.divider_three), rootView.findViewById(R.id.text_two),
                rootView.findViewById(R.id.text_three), rootView.findViewById(R.id.text_four),
                rootView.findViewById(R.id.linear_container));
    }
}
