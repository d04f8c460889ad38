/*
 * Binds the game area header item. inflate creates a CustomClipLinearLayout root holding a
 * container, divider, icon, RecyclerView and label. It optionally adds the root to parent, then
 * resolves each view by id.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvevio.R;
import com.jalvevio.widget.CustomClipLinearLayout;

public final class ListHeaderBinding implements ViewBinding {
    @NonNull
    public final CustomClipLinearLayout root;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final View divider;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final RecyclerView recycler;

    @NonNull
    public final TextView label;

    /**
     * Only stores the references; the order of arguments follows the lookups in inflate.
     */
    public ListHeaderBinding(@NonNull CustomClipLinearLayout root, @NonNull LinearLayout container,
                              @NonNull View divider, @NonNull AppCompatImageView icon,
                              @NonNull RecyclerView recycler, @NonNull TextView label) {
        this.root = root;
        this.container = container;
        this.divider = divider;
        this.icon = icon;
        this.recycler = recycler;
        this.label = label;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /** Inflates layout/item_game_area_header. */
    @NonNull
    public static ListHeaderBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent only supplies layout params here. Attaching happens below and needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_game_area_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The root cast requires a CustomClipLinearLayout. Each other argument is taken from
        // findViewById in constructor order.
        return new ListHeaderBinding((CustomClipLinearLayout) root, root.findViewById(R.id.container),
                root.findViewById(R.id.divider), root.findViewById(R.id.icon),
                root.findViewById(R.id.recycler), root.findViewById(R.id.label));
    }
}
