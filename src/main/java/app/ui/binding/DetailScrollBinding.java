/*
 * Wraps a NestedScrollView root and thirteen views inside it, all looked up by id in a single bind
 * call. bind casts the given view to NestedScrollView and passes each findViewById result straight
 * into the constructor. The constructor's arguments map one to one onto the final fields, and
 * getRoot then returns that scroll view.
 */
package app.ui.binding;

import com.jalvevio.R;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

public final class DetailScrollBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final AppCompatTextView textOne;

  @NonNull
  public final AppCompatTextView textTwo;

  @NonNull
  public final AppCompatTextView textThree;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final AppCompatTextView textFour;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final AppCompatTextView textFive;

  @NonNull
  public final AppCompatTextView textSix;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final AppCompatImageView closeIcon;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final Button subscribeBtn;

  /**
   * Six parameters share the AppCompatTextView type and two share Button, so a swapped argument
   * compiles yet binds the wrong view. Each argument lands in the field of the same name.
   */
  public DetailScrollBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatTextView textOne,
      @NonNull AppCompatTextView textTwo, @NonNull AppCompatTextView textThree,
      @NonNull AppCompatImageView iconImage, @NonNull AppCompatTextView textFour,
      @NonNull Button actionButton, @NonNull TextView titleText, @NonNull AppCompatTextView textFive,
      @NonNull AppCompatTextView textSix, @NonNull FrameLayout frameLayout,
      @NonNull AppCompatImageView closeIcon, @NonNull ConstraintLayout contentLayout,
      @NonNull Button subscribeBtn) {
    this.rootView = rootView;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.iconImage = iconImage;
    this.textFour = textFour;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.textFive = textFive;
    this.textSix = textSix;
    this.frameLayout = frameLayout;
    this.closeIcon = closeIcon;
    this.contentLayout = contentLayout;
    this.subscribeBtn = subscribeBtn;
  }

  /** Binds layout/fragment_me_tab. */
  @NonNull
  public static DetailScrollBinding bind(@NonNull View view) {
    // The lookups follow the constructor order, not the layout. For example, the sixth lookup,
    // action_button, fills actionButton, and the last, subscribe_btn, fills subscribeBtn. The cast
    // needs the passed view to be the NestedScrollView itself, not a child of it.
    return new DetailScrollBinding((NestedScrollView) view, view.findViewById(R.id.text_one),
        view.findViewById(R.id.text_two), view.findViewById(R.id.text_three),
        view.findViewById(R.id.icon_image), view.findViewById(R.id.text_four),
        view.findViewById(R.id.action_button), view.findViewById(R.id.title_text),
        view.findViewById(R.id.text_five), view.findViewById(R.id.text_six),
        view.findViewById(R.id.frame_layout), view.findViewById(R.id.close_icon),
        view.findViewById(R.id.content_layout), view.findViewById(R.id.subscribe_btn));
  }

  /**
   * Returns the scroll view, so callers attach or measure the whole scrolling page through it.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
