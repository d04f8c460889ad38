package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Holds the main tab screen: a BottomNavigationView and a ViewPager2, with a divider and a
 * footerDivider, under a ConstraintLayout root.
 */
public final class MainTabsBinding implements U0.a_2 {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final BottomNavigationView bottomNav;

    @NonNull
    public final View divider;

    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public final View footerDivider;

    /**
     * Any link between bottomNav selection and viewPager pages is not made here and must be wired
     * by the caller.
     */
    public MainTabsBinding(@NonNull ConstraintLayout root,
                            @NonNull BottomNavigationView bottomNav, @NonNull View divider,
                            @NonNull ViewPager2 viewPager, @NonNull View footerDivider) {
        this.root = root;
        this.bottomNav = bottomNav;
        this.divider = divider;
        this.viewPager = viewPager;
        this.footerDivider = footerDivider;
    }

    /**
     * Returns the ConstraintLayout root.
     */
    @Override
    @NonNull
    public View c() {
        return root;
    }
}
