/*
 * Binds loading_with_lottie: a LinearLayout root and the LottieAnimationView found under it, with
 * getRoot returning the LinearLayout.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.jalvevio.R;

import com.airbnb.lottie.LottieAnimationView;

/** Binding for a LinearLayout holding a Lottie animation. */
public final class LottieLinearBinding implements ViewBinding {
    @NonNull public final LinearLayout rootLayout;
    @NonNull public final LottieAnimationView animationView;

    public LottieLinearBinding(@NonNull LinearLayout rootLayout,
            @NonNull LottieAnimationView animationView) {
        this.rootLayout = rootLayout;
        this.animationView = animationView;
    }

    @Override
    @NonNull public final View getRoot() {
        return rootLayout;
    }

    /** Binds R.layout.loading_with_lottie. */
    @NonNull
    public static LottieLinearBinding bind(@NonNull View rootView) {
        // The root is cast to LinearLayout, and the child is taken with findViewById by
        // animation_view. The generic result is cast to LottieAnimationView on assignment, so a
        // view of another type throws ClassCastException.
        return new LottieLinearBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.animation_view));
    }
}
