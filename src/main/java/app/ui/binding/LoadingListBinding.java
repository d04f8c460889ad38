package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvevio.widget.LoadingView;

/**
 * Holds a list screen: a title, a LoadingView, a RecyclerView, and a LinearLayout with a text and
 * an icon, under a ConstraintLayout root.
 */
public final class LoadingListBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LoadingView loadingView;

    @NonNull
    public final RecyclerView recycler;

    @NonNull
    public final LinearLayout linearContainer;

    @NonNull
    public final TextView textView;

    @NonNull
    public final AppCompatImageView icon;

    /**
     * Stores the views only. Showing loadingView, recycler or linearContainer in turn is left to
     * the caller.
     */
    public LoadingListBinding(@NonNull ConstraintLayout root, @NonNull TextView titleText,
                               @NonNull LoadingView loadingView, @NonNull RecyclerView recycler,
                               @NonNull LinearLayout linearContainer, @NonNull TextView textView,
                               @NonNull AppCompatImageView icon) {
        this.root = root;
        this.titleText = titleText;
        this.loadingView = loadingView;
        this.recycler = recycler;
        this.linearContainer = linearContainer;
        this.textView = textView;
        this.icon = icon;
    }

    /**
     * Returns the ConstraintLayout root.
     */
    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
