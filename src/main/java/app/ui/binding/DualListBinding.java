package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds two RecyclerView references: root and recyclerFirst.
 */
public final class DualListBinding implements U0.a_2 {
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
    public View c() {
        return root;
    }
}
