/*
 * Binds the multipath tunneling screen layout. inflate inflates with no parent and defers to bind.
 * bind resolves six ids in a fixed order with ViewBindings.findChildViewById, stops at the first
 * one missing, and then casts each result to its field type.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.jalvevio.R;
import com.jalvevio.widget.LoadingView;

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
     * Stores the references only; argument order matches the index order used by bind.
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

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /** Inflates R.layout.activity_multipath_tunneling (MultipathTunnelingActivity). */
    @NonNull public static LoadingListBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means no container layout params and no attachment; the tree goes straight
        // to bind.
        return bind(inflater.inflate(R.layout.activity_multipath_tunneling, null, false));
    }

    /** Throws NullPointerException naming the first id the view does not hold. */
    @NonNull public static LoadingListBinding bind(@NonNull View rootView) {
        // Index order is the contract. views[0] becomes titleText from mt_bubble, views[3] becomes
        // the LinearLayout from mt_search, and views[5] becomes the icon. Keep this array and the
        // constructor call in step.
        int[] ids = {R.id.mt_bubble, R.id.loadingView, R.id.mt_list, R.id.mt_search, R.id.mt_search_text, R.id.mt_search_icon};
        View[] views = new View[ids.length];
        // Lookup and check happen in the same pass, so a layout missing both mt_list and mt_search
        // reports only mt_list.
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // getResourceName gives the id's package:type/name form so the message names the
                // missing view.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // Casts follow the array index. A view of an unexpected class under one of these ids
        // throws ClassCastException here, after all six ids were found.
        return new LoadingListBinding((ConstraintLayout) rootView, (TextView) views[0], (LoadingView) views[1],
                (RecyclerView) views[2], (LinearLayout) views[3], (TextView) views[4], (AppCompatImageView) views[5]);
    }
}
