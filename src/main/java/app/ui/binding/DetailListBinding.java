package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvevio.widget.CustomTextView;

/**
 * Holds the views of a detail list layout: an icon, a title, an arrow, a label and five
 * CustomTextView labels inside a container.
 */
public final class DetailListBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatImageView arrow;

    @NonNull
    public final AppCompatTextView label;

    @NonNull
    public final ConstraintLayout container;

    /**
     * labelOne to labelFive are separate fields, so adding or removing a label means changing both
     * the field list and the constructor.
     */
    @NonNull
    public final CustomTextView labelOne;

    @NonNull
    public final CustomTextView labelTwo;

    @NonNull
    public final CustomTextView labelThree;

    @NonNull
    public final CustomTextView labelFour;

    @NonNull
    public final CustomTextView labelFive;

    /**
     * Argument order matches the field order; swapping two arguments of the same type compiles but
     * binds the wrong view.
     */
    public DetailListBinding(@NonNull ConstraintLayout root, @NonNull AppCompatImageView icon,
                              @NonNull AppCompatTextView titleText, @NonNull AppCompatImageView arrow,
                              @NonNull AppCompatTextView label, @NonNull ConstraintLayout container,
                              @NonNull CustomTextView labelOne, @NonNull CustomTextView labelTwo,
                              @NonNull CustomTextView labelThree, @NonNull CustomTextView labelFour,
                              @NonNull CustomTextView labelFive) {
        this.root = root;
        this.icon = icon;
        this.titleText = titleText;
        this.arrow = arrow;
        this.label = label;
        this.container = container;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
    }

    /**
     * Returns the outer ConstraintLayout root, not the inner container.
     */
    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
