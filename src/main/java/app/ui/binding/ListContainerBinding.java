/*
 * Wraps activity_select_game_server. inflate builds the tree without a parent, and bind checks for
 * the single required RecyclerView before constructing the binding. A missing list raises a
 * NullPointerException with the resource name, and a root of the wrong type raises
 * ClassCastException at the cast.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import com.jalvevio.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/** Binding for constraint layouts whose only bound child is a RecyclerView. */
public final class ListContainerBinding implements ViewBinding {
    @NonNull public final ConstraintLayout rootLayout;
    /**
     * The list is the only bound child; nothing in this class sets its adapter or layout manager.
     */
    @NonNull public final RecyclerView recyclerList;

    public ListContainerBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull RecyclerView recyclerList) {
        this.rootLayout = rootLayout;
        this.recyclerList = recyclerList;
    }

    @Override
    @NonNull public final View getRoot() {
        return rootLayout;
    }

    /** Inflates R.layout.activity_select_game_server (SelectGameServerActivity). */
    @NonNull public static ListContainerBinding inflate(@NonNull LayoutInflater inflater) {
        // Keeping inflate and bind separate lets an existing view tree be bound directly through
        // bind.
        return bind(inflater.inflate(R.layout.activity_select_game_server, null, false));
    }

    /** Throws NullPointerException naming the id the view does not hold. */
    @NonNull public static ListContainerBinding bind(@NonNull View rootView) {
        int id = R.id.recyclerList;
        // findChildViewById returns a generic type, so assigning it to RecyclerView casts the
        // result.
        RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
        if (recyclerList == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new ListContainerBinding((ConstraintLayout) rootView, recyclerList);
    }
}
