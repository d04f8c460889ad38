package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/** Binding for dual-panel content rows whose root is a LinearLayout. */
public final class InfoRowBinding2 implements ViewBinding {
    /**
     * The two panels each pair with one icon: leftPanel with leftIcon and rightPanel with
     * rightIcon.
     */
    @NonNull public final LinearLayout rootRow;
    @NonNull public final TextView titleText;
    @NonNull public final ConstraintLayout leftPanel;
    @NonNull public final ImageView leftIcon;
    @NonNull public final ConstraintLayout rightPanel;
    @NonNull public final ImageView rightIcon;

    /**
     * Arguments alternate panel and icon, left then right; swapping them silently swaps sides.
     */
    public InfoRowBinding2(@NonNull LinearLayout rootRow, @NonNull TextView titleText,
            @NonNull ConstraintLayout leftPanel, @NonNull ImageView leftIcon,
            @NonNull ConstraintLayout rightPanel, @NonNull ImageView rightIcon) {
        this.rootRow = rootRow;
        this.titleText = titleText;
        this.leftPanel = leftPanel;
        this.leftIcon = leftIcon;
        this.rightPanel = rightPanel;
        this.rightIcon = rightIcon;
    }

    /**
     * Returns the LinearLayout row root.
     */
    @Override
    @NonNull public final View getRoot() {
        return rootRow;
    }
}
