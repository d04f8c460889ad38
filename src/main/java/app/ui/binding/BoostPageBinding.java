/*
 * Inflates the boost_page layout and wraps its root ConstraintLayout together with three views
 * found under it. inflate builds the view tree and adds it to the parent when asked. It then looks
 * up the three ids and hands them to the constructor, whose fields callers read afterwards.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import com.jalvevio.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.jalvevio.widget.BoostLottieView;

public final class BoostPageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BoostLottieView lottieView;

  @NonNull
  public final View divider;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  public BoostPageBinding(@NonNull ConstraintLayout rootView, @NonNull BoostLottieView lottieView,
      @NonNull View divider, @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.lottieView = lottieView;
    this.divider = divider;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** Inflates layout/boost_page. */
  @NonNull
  public static BoostPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent without attaching lets the inflater build fitting LayoutParams for the root.
    // The view is added by hand below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.boost_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The divider field is filled from the disable_mask id; each lookup goes into the constructor
    // slot of the matching field.
    return new BoostPageBinding((ConstraintLayout) root, root.findViewById(R.id.lottie_view),
        root.findViewById(R.id.disable_mask), root.findViewById(R.id.fragment_container));
  }
}
