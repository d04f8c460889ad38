package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/** Binding for list pages with a header row and a recycler list. */
public final class RecyclerListBinding2 implements ViewBinding {
    /**
     * Fields follow constructor order: root, list, header row, title, icon.
     */
    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final RecyclerView recyclerList;
    @NonNull public final LinearLayout headerRow;
    @NonNull public final TextView titleText;
    @NonNull public final AppCompatImageView iconImage;

    /**
     * Arguments are stored without checks; passing views in a different order silently mislabels
     * the fields.
     */
    public RecyclerListBinding2(@NonNull ConstraintLayout rootLayout,
            @NonNull RecyclerView recyclerList, @NonNull LinearLayout headerRow,
            @NonNull TextView titleText, @NonNull AppCompatImageView iconImage) {
        this.rootLayout = rootLayout;
        this.recyclerList = recyclerList;
        this.headerRow = headerRow;
        this.titleText = titleText;
        this.iconImage = iconImage;
    }

    /**
     * Returns the ConstraintLayout root that holds the header and list.
     */
    @Override
    @NonNull public final View getRoot() {
        return rootLayout;
    }
}
