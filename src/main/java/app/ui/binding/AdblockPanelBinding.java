/*
 * Holds typed references to the views of one panel layout, with the outermost ConstraintLayout as
 * the root that getRoot returns. The class has no inflate or bind step of its own. A caller
 * locates every view, including the AdblockExtensionView, and passes it to the constructor. After
 * that the final fields never change.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvevio.extensions.safenet.AdblockExtensionView;
import com.jalvevio.widget.CustomClipLinearLayout;

public final class AdblockPanelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AdblockExtensionView adblockView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final CustomClipLinearLayout clipLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatTextView labelText;

  /**
   * Each argument is stored as given in the field of the same name. rootView and contentLayout
   * share the ConstraintLayout type, so swapping the first and sixth arguments still compiles and
   * binds the wrong view.
   */
  public AdblockPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdblockExtensionView adblockView, @NonNull Button actionButton,
      @NonNull CustomClipLinearLayout clipLayout, @NonNull TextView titleText,
      @NonNull ConstraintLayout contentLayout, @NonNull AppCompatTextView labelText) {
    this.rootView = rootView;
    this.adblockView = adblockView;
    this.actionButton = actionButton;
    this.clipLayout = clipLayout;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
