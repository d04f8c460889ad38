package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvevio.widget.LoadingView;

/** Binding for list pages with a loading view and recycler list. */
public final class LoadingRecyclerBinding implements ViewBinding {
    /**
     * Holds the same view types as SelectGameBinding; fields are set once and never reassigned.
     */
    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final LoadingView loadingView;
    @NonNull public final RecyclerView recyclerList;

    /**
     * References are stored as given, with no check that they share the root.
     */
    public LoadingRecyclerBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull LoadingView loadingView, @NonNull RecyclerView recyclerList) {
        this.rootLayout = rootLayout;
        this.loadingView = loadingView;
        this.recyclerList = recyclerList;
    }

    /**
     * Returns the ConstraintLayout root, not the loading view or the list.
     */
    @Override
    @NonNull public final View getRoot() {
        return rootLayout;
    }
}
