/*
 * Holds two FragmentContainerView references and has no factory. The caller supplies both views,
 * and getRoot returns root, not firstFragment.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;

public final class DualFragmentBinding implements ViewBinding {
    @NonNull
    public final FragmentContainerView root;

    @NonNull
    public final FragmentContainerView firstFragment;

    public DualFragmentBinding(@NonNull FragmentContainerView root,
                                @NonNull FragmentContainerView firstFragment) {
        this.root = root;
        this.firstFragment = firstFragment;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
