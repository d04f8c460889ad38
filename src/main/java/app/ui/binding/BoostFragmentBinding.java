/*
 * Keeps final references to a root ConstraintLayout, a BoostLottieView, a title TextView, a
 * divider and a FragmentContainerView. The constructor receives views a caller has already found,
 * and getRoot hands back the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.jalvevio.widget.BoostLottieView;

public final class BoostFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BoostLottieView lottieView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View divider;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  /**
   * The root is the third argument, after divider and titleText, so calls must follow this
   * parameter order rather than the field order.
   */
  public BoostFragmentBinding(@NonNull View divider, @NonNull TextView titleText,
      @NonNull ConstraintLayout rootView, @NonNull FragmentContainerView fragmentContainer,
      @NonNull BoostLottieView lottieView) {
    this.rootView = rootView;
    this.lottieView = lottieView;
    this.titleText = titleText;
    this.divider = divider;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
