/*
 * Groups a CustomClipConstraintLayout root with a title, a button and an icon. Finding the views
 * is left to whoever calls the constructor, and getRoot returns that root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.jalvevio.widget.CustomClipConstraintLayout;

public final class ClipCardBinding implements ViewBinding {
  @NonNull
  public final CustomClipConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final AppCompatImageView iconImage;

  /**
   * Each argument goes into the final field of the same name and is never reassigned afterwards.
   */
  public ClipCardBinding(@NonNull CustomClipConstraintLayout rootView,
      @NonNull TextView titleText, @NonNull Button actionButton,
      @NonNull AppCompatImageView iconImage) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.actionButton = actionButton;
    this.iconImage = iconImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
