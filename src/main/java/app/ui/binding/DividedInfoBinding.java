/*
 * Binds the language item layout, a clipping ConstraintLayout with two TextViews and two plain
 * Views. inflate optionally adds the new view to parent and then looks up the divider, texts and
 * footer view by id.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalvevio.R;
import com.jalvevio.widget.CustomClipConstraintLayout;

public final class DividedInfoBinding implements ViewBinding {
    @NonNull
    public final CustomClipConstraintLayout root;

    @NonNull
    public final CustomClipConstraintLayout clipRoot;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView textOne;

    @NonNull
    public final TextView textTwo;

    @NonNull
    public final View footerDivider;

    /**
     * Only stores the references; root and clipRoot may be the same object, as inflate passes
     * them.
     */
    public DividedInfoBinding(@NonNull CustomClipConstraintLayout root,
                               @NonNull CustomClipConstraintLayout clipRoot, @NonNull View divider,
                               @NonNull TextView textOne, @NonNull TextView textTwo,
                               @NonNull View footerDivider) {
        this.root = root;
        this.clipRoot = clipRoot;
        this.divider = divider;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.footerDivider = footerDivider;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns root, which after inflate is the same object held in clipRoot.
        return root;
    }

    /** Inflates layout/item_language; its root (cl_root) is both root and clipRoot. */
    @NonNull
    public static DividedInfoBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                             boolean attachToParent) {
        // attachToRoot stays false so parent only supplies layout params. When attachToParent is
        // true, addView below attaches the view and needs a non-null parent.
        View root = inflater.inflate(R.layout.item_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Both casts apply to the same object, so changes made through clipRoot show on the view
        // from getRoot() too. footerDivider is filled from the view_selected id.
        return new DividedInfoBinding((CustomClipConstraintLayout) root,
                (CustomClipConstraintLayout) root, root.findViewById(R.id.divider),
                root.findViewById(R.id.text_one), root.findViewById(R.id.text_two),
                root.findViewById(R.id.view_selected));
    }
}
