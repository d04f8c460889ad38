/*
 * Binds the expandable location list item, whose layout is one RecyclerView. inflate optionally
 * attaches it to parent, then gives that single view to both fields.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvevio.R;

public final class DualListBinding implements ViewBinding {
    @NonNull
    public final RecyclerView root;

    @NonNull
    public final RecyclerView recyclerFirst;

    public DualListBinding(@NonNull RecyclerView root, @NonNull RecyclerView recyclerFirst) {
        this.root = root;
        this.recyclerFirst = recyclerFirst;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /** Inflates R.layout.item_expand_location_list, whose root is the list itself. */
    @NonNull
    public static DualListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                          boolean attachToParent) {
        // parent only supplies layout params here; attaching happens below and needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_expand_location_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Both fields point at one RecyclerView, so setting an adapter or layout manager on
        // recyclerFirst affects the view that getRoot returns.
        return new DualListBinding((RecyclerView) root, (RecyclerView) root);
    }
}
