/*
 * Binds a list detail layout from a view that has already been inflated. bind casts the root to
 * CustomClipLinearLayout and finds a container, divider, icon, RecyclerView and three TextViews by
 * id. There is no inflate, so the caller inflates the layout and passes its root.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvevio.R;
import com.jalvevio.widget.CustomClipLinearLayout;

public final class ListDetailBinding implements ViewBinding {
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
    public final TextView textOne;

    @NonNull
    public final TextView textTwo;

    @NonNull
    public final TextView textThree;

    /**
     * Arguments are positional, and the three TextViews share a type, so keep the order in step
     * with bind.
     */
    public ListDetailBinding(@NonNull CustomClipLinearLayout root, @NonNull LinearLayout container,
                              @NonNull View divider, @NonNull AppCompatImageView icon,
                              @NonNull RecyclerView recycler, @NonNull TextView textOne,
                              @NonNull TextView textTwo, @NonNull TextView textThree) {
        this.root = root;
        this.container = container;
        this.divider = divider;
        this.icon = icon;
        this.recycler = recycler;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the CustomClipLinearLayout that bind received.
        return root;
    }

    /** Binds R.layout.list_detail. */
    @NonNull
    public static ListDetailBinding bind(@NonNull View rootView) {
        // findViewById searches from rootView through its whole tree, and it matches rootView
        // itself if the ids are equal. If an id appears twice, the first match found is used.
        return new ListDetailBinding((CustomClipLinearLayout) rootView,
                rootView.findViewById(R.id.container), rootView.findViewById(R.id.divider),
                rootView.findViewById(R.id.icon), rootView.findViewById(R.id.recycler),
                rootView.findViewById(R.id.text_one), rootView.findViewById(R.id.text_two),
                rootView.findViewById(R.id.text_three));
    }
}
