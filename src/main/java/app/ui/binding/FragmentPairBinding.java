package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;

/** Binding for a fragment container root holding a second fragment container. */
public final class FragmentPairBinding implements ViewBinding {
    /**
     * firstFragment is the root; secondFragment is a container nested inside it.
     */
    @NonNull public final FragmentContainerView firstFragment;
    @NonNull public final FragmentContainerView secondFragment;

    /**
     * Order matters: the first argument becomes the root returned by getRoot().
     */
    public FragmentPairBinding(@NonNull FragmentContainerView firstFragment,
            @NonNull FragmentContainerView secondFragment) {
        this.firstFragment = firstFragment;
        this.secondFragment = secondFragment;
    }

    /**
     * Returns the outer container, not secondFragment.
     */
    @Override
    @NonNull public final View getRoot() {
        return firstFragment;
    }
}
