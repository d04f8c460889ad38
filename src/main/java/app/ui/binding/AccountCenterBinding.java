/*
 * Wraps the inflated account layout so callers reach its views through typed fields. inflate
 * inflates the layout with no parent and hands the view to bind. bind looks up eleven ids in a
 * fixed order, stops at the first one that is absent, and casts each result to its field's type
 * before calling the constructor. The instance keeps no state beyond these final references.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.jalvevio.R;

import com.jalvevio.widget.CustomClipLinearLayout;
import com.jalvevio.widget.CustomTextView;

/**
 * Holds a settings screen whose outermost view is a NestedScrollView. It also keeps a nested
 * FlowTextBinding for an included layout instead of that layout's separate views.
 */
public final class AccountCenterBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView scrollView;

    /**
     * Built by FlowTextBinding.bind from the view found under the first id in bind, so its views
     * belong to this layout's tree.
     */
    @NonNull
    public final FlowTextBinding contentBinding;

    @NonNull
    public final CustomTextView titleText;
    @NonNull
    public final CustomTextView descText;

    @NonNull
    public final CustomTextView subtitleText;

    @NonNull
    public final TextView labelText;
    @NonNull
    public final CustomTextView valueOne;

    @NonNull
    public final CustomTextView valueTwo;

    @NonNull
    public final CustomTextView valueThree;

    @NonNull
    public final TextView footerText;
    /**
     * linearRoot and constraintRoot are inner layouts despite their names; neither is returned by
     * getRoot().
     */
    @NonNull
    public final CustomClipLinearLayout linearRoot;
    @NonNull
    public final ConstraintLayout constraintRoot;

    /**
     * Stores the given references as they are and does no lookups, so bind is the path that
     * confirms each view exists before this runs.
     */
    public AccountCenterBinding(@NonNull NestedScrollView scrollView,
                             @NonNull FlowTextBinding contentBinding,
                             @NonNull CustomTextView titleText,
                             @NonNull CustomTextView descText,
                             @NonNull CustomTextView subtitleText,
                             @NonNull TextView labelText,
                             @NonNull CustomTextView valueOne,
                             @NonNull CustomTextView valueTwo,
                             @NonNull CustomTextView valueThree,
                             @NonNull TextView footerText,
                             @NonNull CustomClipLinearLayout linearRoot,
                             @NonNull ConstraintLayout constraintRoot) {
        this.scrollView = scrollView;
        this.contentBinding = contentBinding;
        this.titleText = titleText;
        this.descText = descText;
        this.subtitleText = subtitleText;
        this.labelText = labelText;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.valueThree = valueThree;
        this.footerText = footerText;
        this.linearRoot = linearRoot;
        this.constraintRoot = constraintRoot;
    }

    @Override
    @NonNull
    public View getRoot() {
        // The NestedScrollView is the top of the tree, so this is the view to set as content or to
        // add to a parent.
        return scrollView;
    }

    /** Inflates R.layout.activity_account_center (AccountCenterActivity). */
    @NonNull public static AccountCenterBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, no container supplies layout params and nothing is attached; the
        // inflated tree goes straight to bind.
        return bind(inflater.inflate(R.layout.activity_account_center, null, false));
    }

    /** Throws NullPointerException naming the first id the view does not hold. */
    @NonNull public static AccountCenterBinding bind(@NonNull View rootView) {
        // Order is the contract here: each index must match the cast and constructor argument at
        // the same index below. For example, index 0 feeds FlowTextBinding.bind and index 10
        // becomes constraintRoot.
        int[] ids = {R.id.account_tags, R.id.account_title, R.id.account_connect, R.id.account_delete,
                R.id.account_manage_subscription, R.id.account_recover, R.id.account_sign_out, R.id.account_subscribe,
                R.id.account_subscription_state, R.id.account_card, R.id.account_root};
        View[] views = new View[ids.length];
        // Each lookup is checked before the next one runs, so only the first missing id is
        // reported even when several are absent.
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // getResourceName turns the int id into its package:type/name form, so the message
                // names the view instead of a raw number.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // rootView is cast to NestedScrollView. A layout with a different root type gets past the
        // loop and then fails here with ClassCastException.
        return new AccountCenterBinding((NestedScrollView) rootView, FlowTextBinding.bind(views[0]),
                (CustomTextView) views[1], (CustomTextView) views[2], (CustomTextView) views[3], (TextView) views[4],
                (CustomTextView) views[5], (CustomTextView) views[6], (CustomTextView) views[7], (TextView) views[8],
                (CustomClipLinearLayout) views[9], (ConstraintLayout) views[10]);
    }
}
