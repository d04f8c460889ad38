/*
 * Binds activity_select_game: a ConstraintLayout root with a LoadingView and a RecyclerView. bind
 * looks up the loading view first and the list second. The shared id variable records the step
 * reached, so the error names whichever view was missing first.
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

import com.jalvevio.widget.LoadingView;

/** Binding for list pages with a loading view and recycler list. */
public final class SelectGameBinding implements ViewBinding {
    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final LoadingView loadingView;
    @NonNull public final RecyclerView recyclerList;

    public SelectGameBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull LoadingView loadingView, @NonNull RecyclerView recyclerList) {
        this.rootLayout = rootLayout;
        this.loadingView = loadingView;
        this.recyclerList = recyclerList;
    }

    @Override
    @NonNull public final View getRoot() {
        return rootLayout;
    }

    /** Inflates R.layout.activity_select_game (SelectGameActivity). */
    @NonNull public static SelectGameBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_select_game, null, false));
    }

    /** Throws NullPointerException naming the first id the view does not hold. */
    @NonNull public static SelectGameBinding bind(@NonNull View rootView) {
        int id = R.id.loadingView;
        // Assigning findChildViewById's generic result to LoadingView casts it, so a view of
        // another type at that id throws ClassCastException.
        LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
        if (loadingView != null) {
            id = R.id.recyclerList;
            RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
            if (recyclerList != null) {
                return new SelectGameBinding((ConstraintLayout) rootView, loadingView, recyclerList);
            }
        }
        // Example: if loadingView is found but recyclerList is not, id is R.id.recyclerList when
        // the chain falls through and that name is reported. If loadingView is missing, the list
        // is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
