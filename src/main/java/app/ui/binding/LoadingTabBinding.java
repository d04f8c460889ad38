/*
 * Binds the fragment_subscription layout in two stages. A constructor stores twenty-four views as
 * final fields, and eighteen mutable fields then hold further views of the page. inflate creates
 * the tree, adds it to the parent when asked, and delegates to bind. bind fills the constructor
 * from findViewById lookups, then assigns the extra fields one by one before returning. A binding
 * made by calling the constructor directly leaves all eighteen extra fields null, so code that
 * reads them needs a binding built through bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.jalvevio.R;
import com.jalvevio.widget.LoadingView;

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

  /**
   * Filled from the constructor parameter frameViewPager; bind passes the view_pager lookup for
   * it.
   */
  @NonNull
  public final ViewPager2 viewPager;

  // The subscription page's own views (layout/fragment_subscription), set by bind.
  public ConstraintLayout clSubscription;
  /**
   * Typed LinearLayout like the next field, so the matching ids must resolve to LinearLayout or a
   * subclass. Otherwise the assignment in bind throws ClassCastException.
   */
  public LinearLayout llRecoverSubscription;
  public LinearLayout llRecoverFreetrial;
  public TextView freetrialSignIn;
  public TextView subscriptionSignIn;
  /**
   * Typed as plain View, so the sub_terms id may refer to any kind of view.
   */
  public View subTerms;
  public TextView termsText;
  public TextView tvSubTerms;
  public TextView tvSubTerms1;
  /**
   * Also a plain View, unlike the TextView fields around it.
   */
  public View tvStartSubscription;
  public TextView tvSubscribe;
  public TextView tvPriceDescription;
  public FrameLayout flFreetrail;
  public TextView tvFreeTrialTip;
  public TextView tvTrialCycle;
  public TextView tvRenewBanner;
  public TextView tvFreeTrailStart;
  public TextView svSubscriptionTitle;

  /**
   * Twenty-four parameters with many repeated types: eight AppCompatTextView, four
   * ConstraintLayout, and two each of TextView, MaterialButton and View. A swapped argument
   * compiles and binds the wrong view, so match each one to the field of the same name. The last
   * parameter is named frameViewPager but fills viewPager.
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
    // These final fields are assigned once here; the constructor does not touch the eighteen extra
    // fields.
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
    this.viewPager = frameViewPager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled below by addView, so the inflater uses parent only for
    // LayoutParams. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // inflate returns bind's result, so both entry points fill the extra fields.
    return bind(root);
  }

  /** The root is the content layout itself, so rootView and contentLayout are the same view. */
  @NonNull
  public static LoadingTabBinding bind(@NonNull View root) {
    // Root is cast twice, once for rootView and once for contentLayout, so it must be a
    // ConstraintLayout. The lookups follow constructor order; for example, the fifteenth argument,
    // title_text, fills titleText.
    LoadingTabBinding b = new LoadingTabBinding((ConstraintLayout) root, (ConstraintLayout) root,
        root.findViewById(R.id.frame_layout), root.findViewById(R.id.card_layout),
        root.findViewById(R.id.text_one), root.findViewById(R.id.text_two),
        root.findViewById(R.id.text_three), root.findViewById(R.id.loading_view),
        root.findViewById(R.id.recycler_view), root.findViewById(R.id.layout_two),
        root.findViewById(R.id.text_four), root.findViewById(R.id.scroll_view),
        root.findViewById(R.id.text_five), root.findViewById(R.id.tab_layout),
        root.findViewById(R.id.title_text), root.findViewById(R.id.button_one),
        root.findViewById(R.id.subtitle_text), root.findViewById(R.id.button_two),
        root.findViewById(R.id.text_six), root.findViewById(R.id.text_seven),
        root.findViewById(R.id.text_eight), root.findViewById(R.id.divider_one),
        root.findViewById(R.id.divider_two), root.findViewById(R.id.view_pager));
    // These are assigned after construction because the constructor has no slot for them. Each
    // gets its own findViewById result, which is null when the layout lacks that id.
    b.clSubscription = root.findViewById(R.id.cl_subscription);
    b.llRecoverSubscription = root.findViewById(R.id.ll_recover_subscription);
    b.llRecoverFreetrial = root.findViewById(R.id.ll_recover_freetrial);
    b.freetrialSignIn = root.findViewById(R.id.freetrial_sign_in);
    b.subscriptionSignIn = root.findViewById(R.id.subscription_sign_in);
    b.subTerms = root.findViewById(R.id.sub_terms);
    b.termsText = root.findViewById(R.id.terms_text);
    b.tvSubTerms = root.findViewById(R.id.tv_sub_terms);
    b.tvSubTerms1 = root.findViewById(R.id.tv_sub_terms1);
    b.tvStartSubscription = root.findViewById(R.id.tv_start_subscription);
    b.tvSubscribe = root.findViewById(R.id.tv_subscribe);
    b.tvPriceDescription = root.findViewById(R.id.tv_price_description);
    b.flFreetrail = root.findViewById(R.id.fl_freetrail);
    b.tvFreeTrialTip = root.findViewById(R.id.tv_free_trial_tip);
    b.tvTrialCycle = root.findViewById(R.id.tv_trial_cycle);
    b.tvRenewBanner = root.findViewById(R.id.tv_renew_banner);
    b.tvFreeTrailStart = root.findViewById(R.id.tv_free_trail_start);
    b.svSubscriptionTitle = root.findViewById(R.id.sv_subscription_title);
    // Returned only after all eighteen extra fields are assigned.
    return b;
  }
}
