/*
 * Binds an already inflated ConstraintLayout that holds a Flow and seven CustomTextView labels.
 * bind checks the eight child ids in order and keeps only the Flow; the labels must exist for
 * binding to succeed but are not exposed. ScrollButtonsBinding calls bind on one of its own
 * children, so this class also serves as the binding for a block nested inside that layout.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvevio.R;
import com.jalvevio.widget.CustomTextView;

/** Binding for constraint layouts that contain a Flow and several text labels. */
public final class FlowTextBinding implements ViewBinding {
    @NonNull public final ConstraintLayout rootLayout;
    /**
     * This is the only child kept; the seven labels can be reached only through rootLayout.
     */
    @NonNull public final Flow tagFlow;

    public FlowTextBinding(@NonNull ConstraintLayout rootLayout, @NonNull Flow tagFlow) {
        this.rootLayout = rootLayout;
        this.tagFlow = tagFlow;
    }

    @Override
    @NonNull public final View getRoot() {
        return rootLayout;
    }

    /**
     * There is no inflate here, so the caller supplies the tree. The root must be a
     * ConstraintLayout or the final cast throws ClassCastException.
     */
    @NonNull public static FlowTextBinding bind(@NonNull View rootView) {
        // Views are looked up in order; the first missing one is reported.
        int id = R.id.flowTag;
        Flow tagFlow = (Flow) ViewBindings.findChildViewById(rootView, id);
        if (tagFlow != null) {
            id = R.id.networkBadge;
            // Each label check casts to CustomTextView and discards the result, so only the
            // label's presence and type matter.
            if (((CustomTextView) ViewBindings.findChildViewById(rootView, id)) != null) {
                id = R.id.bandwidthBadge;
                if (((CustomTextView) ViewBindings.findChildViewById(rootView, id)) != null) {
                    id = R.id.finalText;
                    if (((CustomTextView) ViewBindings.findChildViewById(rootView, id)) != null) {
                        id = R.id.interferenceBadge;
                        if (((CustomTextView) ViewBindings.findChildViewById(rootView, id)) != null) {
                            id = R.id.secondText;
                            if (((CustomTextView) ViewBindings.findChildViewById(rootView, id)) != null) {
                                id = R.id.extraTag;
                                if (((CustomTextView) ViewBindings.findChildViewById(rootView, id)) != null) {
                                    id = R.id.textContent;
                                    if (((CustomTextView) ViewBindings.findChildViewById(rootView, id)) != null) {
                                        return new FlowTextBinding((ConstraintLayout) rootView, tagFlow);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with flowTag and networkBadge present but bandwidthBadge absent, id still holds
        // R.id.bandwidthBadge, and that name goes into the message.
        String missingResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }
}
