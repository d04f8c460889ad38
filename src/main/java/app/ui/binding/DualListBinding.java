package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds two RecyclerView references: root and recyclerFirst.
 */
public final class DualListBinding implements ViewBinding {
    @NonNull
    public final RecyclerView root;

    @NonNull
    public final RecyclerView recyclerFirst;

    public DualListBinding(@NonNull RecyclerView root, @NonNull RecyclerView recyclerFirst) {
        this.root = root;
        this.recyclerFirst = recyclerFirst;
    }

    /**
     * Returns root, never recyclerFirst, even though both have the same type.
     */
    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
