package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

/**
 * Holds one FragmentContainerView inside a ConstraintLayout root.
 */
public final class FragmentHostBinding implements U0.a_2 {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    /**
     * The container is stored as given; fragment transactions on it are left to the caller.
     */
    public FragmentHostBinding(@NonNull ConstraintLayout root,
                                @NonNull FragmentContainerView fragmentContainer) {
        this.root = root;
        this.fragmentContainer = fragmentContainer;
    }

    /**
     * Returns the ConstraintLayout root, not the fragment container.
     */
    @Override
    @NonNull
    public View c() {
        return root;
    }
}
