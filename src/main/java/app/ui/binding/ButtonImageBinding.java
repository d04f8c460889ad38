/*
 * Inflates the dialog_single_button layout with no parent and binds its button and image. It fails
 * fast when either one is absent, and getRoot returns the root ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvevio.R;

public final class ButtonImageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final AppCompatImageView iconImage;

  public ButtonImageBinding(@NonNull ConstraintLayout rootView, @NonNull Button actionButton,
      @NonNull AppCompatImageView iconImage) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.iconImage = iconImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonImageBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.dialog_single_button, null, false);
    Button actionButton = ViewBindings.findChildViewById(rootView, R.id.action_button);
    AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, R.id.icon_image);
    // Either absent view aborts with NullPointerException instead of returning a binding that
    // holds a null field.
    if (actionButton == null || iconImage == null) {
      // The button is tested first, so a layout that has only icon_image reports the action_button
      // resource name. A layout lacking both also reports action_button; icon_image is named only
      // when the button was found.
      String missingId = rootView.getResources().getResourceName(actionButton == null ? R.id.action_button : R.id.icon_image);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new ButtonImageBinding((ConstraintLayout) rootView, actionButton, iconImage);
  }
}
