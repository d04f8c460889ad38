/*
 * Inflates the dialog_home_card layout with no parent and binds four required views below its
 * ConstraintLayout root. inflate finds each id in array order and throws for the first absent one.
 * Otherwise it casts the results into the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvevio.R;

public final class HomeCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Both text parameters are plain TextView, so swapping titleText and subtitleText compiles
   * silently.
   */
  public HomeCardBinding(@NonNull ConstraintLayout rootView, @NonNull Button actionButton,
      @NonNull AppCompatImageView iconImage, @NonNull TextView titleText,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeCardBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.dialog_home_card, null, false);
    // Each id's index matches its cast below: 0 is the Button, 1 the image, 2 the title and 3 the
    // subtitle.
    int[] ids = {R.id.action_button, R.id.icon_image, R.id.title_text, R.id.subtitle_text};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // If title_text and subtitle_text are both absent, the loop reaches index 2 first and
        // names title_text.
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    return new HomeCardBinding((ConstraintLayout) rootView, (Button) views[0], (AppCompatImageView) views[1],
        (TextView) views[2], (TextView) views[3]);
  }
}
