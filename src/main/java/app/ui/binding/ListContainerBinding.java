package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/** Binding for constraint layouts whose only bound child is a RecyclerView. */
public final class ListContainerBinding implements ViewBinding {
    /**
     * recyclerList is the only child kept; other children of the root are not reachable here.
     */
    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final RecyclerView recyclerList;

    public ListContainerBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull RecyclerView recyclerList) {
        this.rootLayout = rootLayout;
        this.recyclerList = recyclerList;
    }

    /**
     * Returns the ConstraintLayout root.
     */
    @Override
    @NonNull public final View getRoot() {
        return rootLayout;
    }
}
