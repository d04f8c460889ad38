/*
 * Inflates the app_mode_page layout and binds its ConstraintLayout root with a divider, a title, a
 * FragmentContainerView and a BoostLottieView. inflate builds the tree and adds it to the parent
 * when asked. It then passes four findViewById results and the root to the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.jalvevio.R;
import com.jalvevio.widget.BoostLottieView;

public final class LottieFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final BoostLottieView lottieView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView titleText;

  /**
   * The root is the third parameter, after divider and titleText. The constructor order also
   * differs from the field order.
   */
  public LottieFragmentBinding(@NonNull View divider, @NonNull TextView titleText,
      @NonNull ConstraintLayout rootView, @NonNull FragmentContainerView fragmentContainer,
      @NonNull BoostLottieView lottieView) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.lottieView = lottieView;
    this.divider = divider;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** Inflates layout/app_mode_page (VpnConnectFragment). */
  @NonNull
  public static LottieFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached, with parent informing only its LayoutParams. The addView
    // below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.app_mode_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new LottieFragmentBinding(root.findViewById(R.id.divider),
        root.findViewById(R.id.title_text), (ConstraintLayout) root,
        root.findViewById(R.id.fragment_container), root.findViewById(R.id.lottie_view));
  }
}
