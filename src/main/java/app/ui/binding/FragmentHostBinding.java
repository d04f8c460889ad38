/*
 * Inflates the fragment host layout with no parent. It pairs the ConstraintLayout root with the
 * FragmentContainerView found under guideFragmentContainer.
 */
package app.ui.binding;

import com.jalvevio.R;
import android.view.LayoutInflater;
import androidx.viewbinding.ViewBinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

public final class FragmentHostBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    public FragmentHostBinding(@NonNull ConstraintLayout root,
                                @NonNull FragmentContainerView fragmentContainer) {
        this.root = root;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /** Inflates fragment_host, a screen that shows one fragment at a time. */
    @NonNull
    public static FragmentHostBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's XML layout params are not turned into LayoutParams here.
        // The view is also not attached to anything yet.
        View view = inflater.inflate(R.layout.fragment_host, null, false);
        // The container comes from findViewById and is passed as is. The root must be a
        // ConstraintLayout or the cast throws ClassCastException.
        return new FragmentHostBinding((ConstraintLayout) view, view.findViewById(R.id.guideFragmentContainer));
    }
}
