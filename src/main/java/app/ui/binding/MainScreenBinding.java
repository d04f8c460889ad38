/*
 * Holds final references to a root ConstraintLayout and twelve views inside it. These include two
 * nested ConstraintLayouts, two FrameLayouts, a CustomClipConstraintLayout and a RecyclerView. No
 * inflate or bind method is defined here, so a caller finds every view and passes it to the
 * constructor, and getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalvevio.widget.CustomClipConstraintLayout;

public final class MainScreenBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final FrameLayout frameTop;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final CustomClipConstraintLayout clipLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final FrameLayout frameBottom;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textOne;

  @NonNull
  public final TextView textTwo;

  /**
   * Typed as plain View, so any kind of view fits here.
   */
  @NonNull
  public final View separator;

  /**
   * Five parameters are TextView and three are ConstraintLayout, so arguments that trade places
   * compile and bind the wrong views. Each argument is stored in the field of the same name.
   */
  public MainScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ConstraintLayout headerLayout,
      @NonNull FrameLayout frameTop, @NonNull TextView titleText,
      @NonNull CustomClipConstraintLayout clipLayout, @NonNull TextView subtitleText,
      @NonNull FrameLayout frameBottom, @NonNull TextView labelText,
      @NonNull RecyclerView recyclerView, @NonNull TextView textOne, @NonNull TextView textTwo,
      @NonNull View separator) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.headerLayout = headerLayout;
    this.frameTop = frameTop;
    this.titleText = titleText;
    this.clipLayout = clipLayout;
    this.subtitleText = subtitleText;
    this.frameBottom = frameBottom;
    this.labelText = labelText;
    this.recyclerView = recyclerView;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.separator = separator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
