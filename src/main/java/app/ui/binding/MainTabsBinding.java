/*
 * inflate builds the main tab screen with no parent. It fills every field from a findViewById
 * lookup on the new view, so the binding is made only after the whole layout has been inflated.
 */
package app.ui.binding;

import com.jalvevio.R;
import android.view.LayoutInflater;
import androidx.viewbinding.ViewBinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Holds the main tab screen: a BottomNavigationView and a ViewPager2, with a disableMask over the screen and a
 * footerDivider, under a ConstraintLayout root.
 */
public final class MainTabsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final BottomNavigationView bottomNav;

    @NonNull
    public final View disableMask;

    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public final View footerDivider;

    /**
     * Only stores the references. disableMask and footerDivider are both plain Views, so their
     * positions must not be swapped.
     */
    public MainTabsBinding(@NonNull ConstraintLayout root,
                            @NonNull BottomNavigationView bottomNav, @NonNull View disableMask,
                            @NonNull ViewPager2 viewPager, @NonNull View footerDivider) {
        this.root = root;
        this.bottomNav = bottomNav;
        this.disableMask = disableMask;
        this.viewPager = viewPager;
        this.footerDivider = footerDivider;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /** Inflates main_tabs, the main screen. */
    @NonNull
    public static MainTabsBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means no container layout params and no attachment at this point.
        View view = inflater.inflate(R.layout.main_tabs, null, false);
        // The ids are read one by one from the inflated view. A root that is not a
        // ConstraintLayout throws ClassCastException.
        return new MainTabsBinding((ConstraintLayout) view, view.findViewById(R.id.bottomNav),
                view.findViewById(R.id.disableMask), view.findViewById(R.id.viewPager),
                view.findViewById(R.id.footerDivider));
    }
}
