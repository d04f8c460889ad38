/*
 * Holds final references to a root ConstraintLayout, three buttons, three nested
 * ConstraintLayouts, an image and a divider. No lookup method is defined, so a caller passes every
 * view to the constructor, and getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ToolbarPanelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final Button thirdButton;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout panelLayout;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final AppCompatImageView iconImage;

  /**
   * Typed as plain View, so any kind of view is accepted.
   */
  @NonNull
  public final View divider;

  /**
   * Three Button and four ConstraintLayout parameters sit side by side, so a swapped pair
   * compiles. Each argument lands in the field of the same name.
   */
  public ToolbarPanelBinding(@NonNull ConstraintLayout rootView, @NonNull Button firstButton,
      @NonNull Button secondButton, @NonNull Button thirdButton,
      @NonNull ConstraintLayout contentLayout, @NonNull ConstraintLayout panelLayout,
      @NonNull ConstraintLayout footerLayout, @NonNull AppCompatImageView iconImage,
      @NonNull View divider) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.contentLayout = contentLayout;
    this.panelLayout = panelLayout;
    this.footerLayout = footerLayout;
    this.iconImage = iconImage;
    this.divider = divider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
