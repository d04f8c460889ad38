/*
 * Binds list_image_top: a ConstraintLayout root and three ShapeableImageView children found by id.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalvevio.R;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

/** Binding for a group of three shapeable images. */
public final class ShapeImagesBinding implements ViewBinding {
    /**
     * getRoot returns this layout; the three images are reachable only through their own fields.
     */
    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final ShapeableImageView imageOne;
    @NonNull public final ShapeableImageView imageTwo;
    @NonNull public final ShapeableImageView imageThree;

    public ShapeImagesBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull ShapeableImageView imageOne, @NonNull ShapeableImageView imageTwo,
            @NonNull ShapeableImageView imageThree) {
        this.rootLayout = rootLayout;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
    }

    @Override
    @NonNull public final View getRoot() {
        return rootLayout;
    }

    /** Binds R.layout.list_image_top. */
    @NonNull
    public static ShapeImagesBinding bind(@NonNull View rootView) {
        // The root is cast to ConstraintLayout, and each findViewById result takes its parameter's
        // type. The ids image_one, image_two and image_three map to imageOne, imageTwo and
        // imageThree in that order, and a child of another type throws ClassCastException.
        return new ShapeImagesBinding((ConstraintLayout) rootView,
                rootView.findViewById(R.id.image_one), rootView.findViewById(R.id.image_two),
                rootView.findViewById(R.id.image_three));
    }
}
