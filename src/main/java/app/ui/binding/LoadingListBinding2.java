package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvevio.widget.LoadingView;

/** Binding for list pages with a loading view and recycler list. */
public final class LoadingListBinding2 implements ViewBinding {
    /**
     * Holds the same view types as LoadingRecyclerBinding but is a separate type.
     */
    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final LoadingView loadingView;
    @NonNull public final RecyclerView recyclerList;

    /**
     * Stores references only; showing or hiding the loading view is up to callers.
     */
    public LoadingListBinding2(@NonNull ConstraintLayout rootLayout,
            @NonNull LoadingView loadingView, @NonNull RecyclerView recyclerList) {
        this.rootLayout = rootLayout;
        this.loadingView = loadingView;
        this.recyclerList = recyclerList;
    }

    /**
     * The root, not the list, is what gets attached.
     */
    @Override
    @NonNull public final View getRoot() {
        return rootLayout;
    }
}
