package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvevio.widget.CustomClipLinearLayout;

/**
 * Has the same layout as ListHeaderBinding plus a second TextView, and is a separate type.
 */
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

    /**
     * textOne and textTwo share a type; keep them in order, because a swap compiles without error.
     */
    public ListDetailBinding(@NonNull CustomClipLinearLayout root, @NonNull LinearLayout container,
                              @NonNull View divider, @NonNull AppCompatImageView icon,
                              @NonNull RecyclerView recycler, @NonNull TextView textOne,
                              @NonNull TextView textTwo) {
        this.root = root;
        this.container = container;
        this.divider = divider;
        this.icon = icon;
        this.recycler = recycler;
        this.textOne = textOne;
        this.textTwo = textTwo;
    }

    /**
     * Returns root, the CustomClipLinearLayout, not the inner container.
     */
    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
