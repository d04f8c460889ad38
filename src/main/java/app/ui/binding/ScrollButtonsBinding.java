package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

/** Binding for scrollable button groups with a nested text block. */
public final class ScrollButtonsBinding implements ViewBinding {
    /**
     * contentBinding is a nested binding for a text block inside the scroll view, not a plain
     * view.
     */
    @NonNull public final NestedScrollView scrollRoot;
    @NonNull public final MaterialButton primaryButton;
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

    /**
     * Returns scrollRoot, the outermost view, so attaching rootLayout instead would leave out the
     * scroll container.
     */
    @Override
    @NonNull public final View getRoot() {
        return scrollRoot;
    }
}
