/*
 * Keeps final references to a root ConstraintLayout with a TabLayout, a ViewPager2, a
 * FragmentContainerView, a nested ConstraintLayout, a divider and a button. A caller supplies each
 * view to the constructor, and getRoot returns the root.
 */
package app.ui.binding;

import android.widget.Button;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;

public final class TabPagerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any kind of view is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Button subscribeBtn;

  /**
   * Each argument is stored once in the field of the same name. rootView and contentLayout share a
   * type and can be swapped without a compile error.
   */
  public TabPagerBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull FragmentContainerView fragmentContainer, @NonNull ViewPager2 viewPager,
      @NonNull ConstraintLayout contentLayout, @NonNull TabLayout tabLayout,
      @NonNull Button subscribeBtn) {
    this.rootView = rootView;
    this.divider = divider;
    this.fragmentContainer = fragmentContainer;
    this.viewPager = viewPager;
    this.contentLayout = contentLayout;
    this.tabLayout = tabLayout;
    this.subscribeBtn = subscribeBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
