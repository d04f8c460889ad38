package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.jalvevio.widget.LoadingView;

/**
 * Binding for a layout with tabs, a ViewPager2, a LoadingView, a RecyclerView and a
 * NestedScrollView, plus eight AppCompatTextViews, two TextViews and two MaterialButtons.
 */
public final class LoadingTabBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ConstraintLayout cardLayout;

  @NonNull
  public final AppCompatTextView textOne;

  @NonNull
  public final AppCompatTextView textTwo;

  @NonNull
  public final AppCompatTextView textThree;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout layoutTwo;

  @NonNull
  public final AppCompatTextView textFour;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final AppCompatTextView textFive;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final MaterialButton buttonOne;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final MaterialButton buttonTwo;

  @NonNull
  public final AppCompatTextView textSix;

  @NonNull
  public final AppCompatTextView textSeven;

  @NonNull
  public final AppCompatTextView textEight;

  @NonNull
  public final View dividerOne;

  @NonNull
  public final View dividerTwo;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * There are twenty-four arguments. Eight are AppCompatTextView, four are ConstraintLayout and
   * two are MaterialButton, so many swaps still compile. titleText and subtitleText also accept an
   * AppCompatTextView, and both dividers accept any View. The last parameter is named
   * frameViewPager but is stored in viewPager.
   */
  public LoadingTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull FrameLayout frameLayout,
      @NonNull ConstraintLayout cardLayout, @NonNull AppCompatTextView textOne,
      @NonNull AppCompatTextView textTwo, @NonNull AppCompatTextView textThree,
      @NonNull LoadingView loadingView, @NonNull RecyclerView recyclerView,
      @NonNull ConstraintLayout layoutTwo, @NonNull AppCompatTextView textFour,
      @NonNull NestedScrollView scrollView, @NonNull AppCompatTextView textFive,
      @NonNull TabLayout tabLayout, @NonNull TextView titleText,
      @NonNull MaterialButton buttonOne, @NonNull TextView subtitleText,
      @NonNull MaterialButton buttonTwo, @NonNull AppCompatTextView textSix,
      @NonNull AppCompatTextView textSeven, @NonNull AppCompatTextView textEight,
      @NonNull View dividerOne, @NonNull View dividerTwo, @NonNull ViewPager2 frameViewPager) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.frameLayout = frameLayout;
    this.cardLayout = cardLayout;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.loadingView = loadingView;
    this.recyclerView = recyclerView;
    this.layoutTwo = layoutTwo;
    this.textFour = textFour;
    this.scrollView = scrollView;
    this.textFive = textFive;
    this.tabLayout = tabLayout;
    this.titleText = titleText;
    this.buttonOne = buttonOne;
    this.subtitleText = subtitleText;
    this.buttonTwo = buttonTwo;
    this.textSix = textSix;
    this.textSeven = textSeven;
    this.textEight = textEight;
    this.dividerOne = dividerOne;
    this.dividerTwo = dividerTwo;
    // This is the only field whose parameter has a different name. If either name is renamed, this
    // assignment must be updated to keep them linked.
    this.viewPager = frameViewPager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
