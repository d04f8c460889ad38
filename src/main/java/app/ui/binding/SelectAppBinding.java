/*
 * Wraps activity_select_app, a ConstraintLayout with a RecyclerView and a header row carrying a
 * title and an icon. inflate creates the tree with no parent and hands it to bind. bind resolves
 * four ids in array order and stops at the first absent one with a NullPointerException naming it.
 * The found views are cast by index and passed, with the root, to the constructor.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import com.jalvevio.R;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/** Binding for list pages with a header row and a recycler list. */
public final class SelectAppBinding implements ViewBinding {
    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final RecyclerView recyclerList;
    @NonNull public final LinearLayout headerRow;
    @NonNull public final TextView titleText;
    @NonNull public final AppCompatImageView iconImage;

    public SelectAppBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull RecyclerView recyclerList, @NonNull LinearLayout headerRow,
            @NonNull TextView titleText, @NonNull AppCompatImageView iconImage) {
        this.rootLayout = rootLayout;
        this.recyclerList = recyclerList;
        this.headerRow = headerRow;
        this.titleText = titleText;
        this.iconImage = iconImage;
    }

    @Override
    @NonNull public final View getRoot() {
        return rootLayout;
    }

    /** Inflates R.layout.activity_select_app (SelectAppActivity). */
    @NonNull public static SelectAppBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_select_app, null, false));
    }

    /** Throws NullPointerException naming the first id the view does not hold. */
    @NonNull public static SelectAppBinding bind(@NonNull View rootView) {
        // Index order here fixes the casts below: recyclerList at 0, headerRow at 1, titleText at
        // 2 and iconImage at 3.
        int[] ids = {R.id.recyclerList, R.id.headerRow, R.id.titleText, R.id.iconImage};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            // Example: if recyclerList and headerRow are found but titleText is not, i is 2, the
            // message names titleText, and iconImage is never checked.
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // A root that is not a ConstraintLayout throws ClassCastException here, after all four
        // children have passed.
        return new SelectAppBinding((ConstraintLayout) rootView, (RecyclerView) views[0],
                (LinearLayout) views[1], (TextView) views[2], (AppCompatImageView) views[3]);
    }
}
