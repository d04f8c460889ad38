/*
 * Holds final references to a root ConstraintLayout and seven views under it. They are a
 * CustomClipConstraintLayout, a ShapeableImageView, three TextViews, a nested ConstraintLayout and
 * a SwitchCompat. The constructor is the only way to fill the binding, so a caller must locate
 * each view first; getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.jalvevio.widget.CustomClipConstraintLayout;

public final class SettingsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CustomClipConstraintLayout clipLayout;

  @NonNull
  public final ShapeableImageView shapeImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final SwitchCompat toggleSwitch;

  @NonNull
  public final TextView detailText;

  /**
   * Three TextView and two ConstraintLayout parameters mean swapped arguments still compile. Each
   * argument is stored in the field of the same name.
   */
  public SettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomClipConstraintLayout clipLayout, @NonNull ShapeableImageView shapeImage,
      @NonNull TextView titleText, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView subtitleText, @NonNull SwitchCompat toggleSwitch,
      @NonNull TextView detailText) {
    this.rootView = rootView;
    this.clipLayout = clipLayout;
    this.shapeImage = shapeImage;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.subtitleText = subtitleText;
    this.toggleSwitch = toggleSwitch;
    this.detailText = detailText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
