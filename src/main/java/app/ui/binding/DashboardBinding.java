package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.jalvevio.widget.CustomClipConstraintLayout;
import com.jalvevio.widget.LinearStackLayout;

/**
 * The largest binding here, with twenty views: a clipped layout, four clipped cards, two
 * ShapeableImageViews, two dividers, a RecyclerView and seven text views.
 */
public final class DashboardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CustomClipConstraintLayout clipLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearStackLayout stackLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final CustomClipConstraintLayout clipCardOne;

  @NonNull
  public final ShapeableImageView shapeImage;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final CustomClipConstraintLayout clipCardTwo;

  @NonNull
  public final CustomClipConstraintLayout clipCardThree;

  @NonNull
  public final ShapeableImageView shapeImageTwo;

  @NonNull
  public final TextView textOne;

  @NonNull
  public final TextView textTwo;

  @NonNull
  public final TextView textThree;

  @NonNull
  public final CustomClipConstraintLayout clipCardFour;

  @NonNull
  public final View divider2;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * With five CustomClipConstraintLayout and seven TextView parameters, a swapped argument
   * compiles and silently binds the wrong view. Match each argument to the field of the same name.
   * clipLayout is a separate view from clipCardOne through clipCardFour. Both dividers accept any
   * View, so a layout passed in either slot also compiles.
   */
  public DashboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomClipConstraintLayout clipLayout, @NonNull TextView titleText,
      @NonNull LinearStackLayout stackLayout, @NonNull TextView subtitleText,
      @NonNull ConstraintLayout contentLayout, @NonNull View divider,
      @NonNull CustomClipConstraintLayout clipCardOne, @NonNull ShapeableImageView shapeImage,
      @NonNull TextView labelOne, @NonNull TextView labelTwo,
      @NonNull CustomClipConstraintLayout clipCardTwo,
      @NonNull CustomClipConstraintLayout clipCardThree, @NonNull ShapeableImageView shapeImageTwo,
      @NonNull TextView textOne, @NonNull TextView textTwo, @NonNull TextView textThree,
      @NonNull CustomClipConstraintLayout clipCardFour, @NonNull View divider2,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.clipLayout = clipLayout;
    this.titleText = titleText;
    this.stackLayout = stackLayout;
    this.subtitleText = subtitleText;
    this.contentLayout = contentLayout;
    this.divider = divider;
    this.clipCardOne = clipCardOne;
    this.shapeImage = shapeImage;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.clipCardTwo = clipCardTwo;
    this.clipCardThree = clipCardThree;
    this.shapeImageTwo = shapeImageTwo;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.clipCardFour = clipCardFour;
    this.divider2 = divider2;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
