/*
 * Supplies pages to a ViewPager2 in one of two fixed layouts, picked by which constructor ran.
 * Built from MainActivity, it uses mode 0: three pages bound to the activity's fragment manager
 * and lifecycle. Built from a BaseFragment, it uses mode 1: five pages scoped to that fragment.
 * getItemCount and createFragment both switch on mode, so the page count and the positions
 * createFragment accepts stay matched.
 */
package app.multipath.ui;

import app.base.BaseFragment;
import app.subscription2.ExtensionFragment;
import app.subscription2.NavBoostFragment;
import app.subscription2.MeTabFragment;
import app.subscription2.OnboardingPageFragment;
import app.subscription2.VpnFeaturesFragment;

import com.jalvevio.activity.MainActivity;

import androidx.core.os.BundleKt;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import kotlin.Pair;

public final class PagerFragmentAdapter extends FragmentStateAdapter {
    /**
     * 0 for the activity layout and 1 for the fragment layout; it is set only by the constructors.
     */
    public final int mode;

    public PagerFragmentAdapter(BaseFragment fragment) {
        super(fragment);
        this.mode = 1;
    }

    public PagerFragmentAdapter(MainActivity activity) {
        super(activity.getSupportFragmentManager(), activity.getLifecycle());
        this.mode = 0;
    }

    @Override
    public final int getItemCount() {
        switch (this.mode) {
            case 0: {
                int defaultValue = MainActivity.DEFAULT_VALUE;
                // Positions 0 to 2 are the only ones mode 0 can create, so this count must stay at
                // three.
                return 3;
            }
            default: {
                return 5;
            }
        }
    }

    @Override
    public final BaseFragment createFragment(int position) {
        switch (this.mode) {
            case 0: {
                BaseFragment fragment;
                switch (position) {
                    case 0: {
                        fragment = new ExtensionFragment();
                        break;
                    }
                    case 1: {
                        fragment = new NavBoostFragment();
                        break;
                    }
                    case 2: {
                        fragment = new MeTabFragment();
                        break;
                    }
                    default: {
                        // A position of 3 or more in mode 0 throws IllegalStateException;
                        // getItemCount keeps the pager from asking for it.
                        throw new IllegalStateException();
                    }
                }
                return fragment;
            }
            default: {
                BaseFragment fragment;
                Integer page;
                // Pages repeat: for example, position 3 gives an onboarding page with arg_page 2,
                // the same as position 0; position 4 matches position 1; position 2 falls to the
                // default with arg_page 1.
                switch (position) {
                    case 0:
                    case 3: {
                        fragment = new OnboardingPageFragment();
                        page = 2;
                        break;
                    }
                    case 1:
                    case 4: {
                        // Returns straight away, so VpnFeaturesFragment gets no arg_page argument.
                        return new VpnFeaturesFragment();
                    }
                    default: {
                        fragment = new OnboardingPageFragment();
                        page = 1;
                        break;
                    }
                }
                // The page number is passed to the onboarding fragment as an Integer under the key
                // arg_page.
                fragment.setArguments(BundleKt.bundleOf(new Pair<>("arg_page", page)));
                return fragment;
            }
        }
    }
}
