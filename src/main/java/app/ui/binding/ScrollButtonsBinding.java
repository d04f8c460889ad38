/*
 * Binds activity_sign_in, a NestedScrollView tree with two material buttons, an inner
 * ConstraintLayout and a nested text block. bind resolves four child ids in order, then delegates
 * the nested block to FlowTextBinding.bind. The whole binding succeeds only when both this tree
 * and the nested one have every required view.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.jalvevio.R;

/** Binding for scrollable button groups with a nested text block. */
public final class ScrollButtonsBinding implements ViewBinding {
    @NonNull public final NestedScrollView scrollRoot;
    @NonNull public final MaterialButton primaryButton;
    /**
     * A binding rather than a view: it is FlowTextBinding's handle on the Flow inside the nested
     * block.
     */
    @NonNull public final FlowTextBinding contentBinding;
    @NonNull public final MaterialButton secondaryButton;
    @NonNull public final ConstraintLayout rootLayout;

    /**
     * The root is the NestedScrollView; rootLayout is an inner ConstraintLayout and is not what
     * getRoot() returns.
     */
    public ScrollButtonsBinding(@NonNull NestedScrollView scrollRoot,
            @NonNull MaterialButton primaryButton, @NonNull FlowTextBinding contentBinding,
            @NonNull MaterialButton secondaryButton, @NonNull ConstraintLayout rootLayout) {
        this.scrollRoot = scrollRoot;
        this.primaryButton = primaryButton;
        this.contentBinding = contentBinding;
        this.secondaryButton = secondaryButton;
        this.rootLayout = rootLayout;
    }

    @Override
    @NonNull public final View getRoot() {
        return scrollRoot;
    }

    /** Inflates R.layout.activity_sign_in (SignInActivity). */
    @NonNull public static ScrollButtonsBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_sign_in, null, false));
    }

    /** Throws NullPointerException naming the first id the view does not hold. */
    @NonNull public static ScrollButtonsBinding bind(@NonNull View rootView) {
        // Array positions must match the casts in the return statement: 0 and 2 are buttons, 1 is
        // the nested block and 3 is the inner layout.
        int[] ids = {R.id.primaryButton, R.id.contentBinding, R.id.secondaryButton, R.id.rootLayout};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            // Checking stops at the first null. For example, if contentBinding is absent, the
            // message names it and secondaryButton is never looked up.
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // FlowTextBinding.bind runs after the four checks and can throw its own
        // NullPointerException for a missing label, naming that label's id rather than one from
        // this array.
        return new ScrollButtonsBinding((NestedScrollView) rootView, (MaterialButton) views[0],
                FlowTextBinding.bind(views[1]), (MaterialButton) views[2], (ConstraintLayout) views[3]);
    }
}
