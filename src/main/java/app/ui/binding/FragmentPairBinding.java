package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jalvevio.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;

/** Binding for a fragment container root holding a second fragment container. */
public final class FragmentPairBinding implements ViewBinding {
    /**
     * firstFragment is the root; secondFragment is a container nested inside it. The root is a
     * plain FrameLayout: a FragmentContainerView takes no child views that are not fragments.
     */
    @NonNull public final FrameLayout firstFragment;
    @NonNull public final FragmentContainerView secondFragment;

    /**
     * Order matters: the first argument becomes the root returned by getRoot().
     */
    public FragmentPairBinding(@NonNull FrameLayout firstFragment,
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

    /** Inflates R.layout.activity_subscription (SubscriptionActivity). */
    @NonNull public static FragmentPairBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_subscription, null, false));
    }

    /** Throws NullPointerException naming the id the view does not hold. */
    @NonNull public static FragmentPairBinding bind(@NonNull View rootView) {
        int id = R.id.secondFragment;
        FragmentContainerView secondFragment = ViewBindings.findChildViewById(rootView, id);
        if (secondFragment == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new FragmentPairBinding((FrameLayout) rootView, secondFragment);
    }
}
