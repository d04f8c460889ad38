package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.jalvevio.R;

/** Binding for layout/activity_cmp (CmpActivity): the root is the consent layer's fragment container. */
public final class FragmentContainerBinding implements ViewBinding {
    @NonNull public final FragmentContainerView fragmentContainer;

    private FragmentContainerBinding(@NonNull FragmentContainerView fragmentContainer) {
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    @NonNull
    public FragmentContainerView getRoot() {
        return fragmentContainer;
    }

    @NonNull public static FragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root's layout_ attributes are ignored.
        return inflate(inflater, null, false);
    }

    @NonNull public static FragmentContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_cmp, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull public static FragmentContainerBinding bind(@NonNull View rootView) {
        // Without this check, a null root would pass the cast and be stored.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new FragmentContainerBinding((FragmentContainerView) rootView);
    }
}
