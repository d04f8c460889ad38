/*
 * View binding whose bind requires a LottieAnimationView child under the given ID, then wraps the
 * view as its ConstraintLayout root.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import androidx.viewbinding.ViewBinding;

public final class LottieLayoutBinding implements ViewBinding {
  /** The root view of this binding. */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull public static LottieLayoutBinding bind(@NonNull View view) {

    int id = 2131296750;
    LottieAnimationView rotate = (LottieAnimationView) ViewBindings.findChildViewById(view, id);
    // A missing child fails at once with the resource name of the ID in the message.
    if (rotate == null) {
      String missingId = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast throws ClassCastException if the bound view is not a ConstraintLayout.
    return new LottieLayoutBinding((ConstraintLayout) view);
  }

  public LottieLayoutBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
