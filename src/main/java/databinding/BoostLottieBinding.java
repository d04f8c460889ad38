package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.jalvevio.widget.PressedLottieAnimationView;

/** Binding for layout/merge_boost_lottie_view (a merge layout inflated into BoostLottieView, which is the root). */
public final class BoostLottieBinding implements ViewBinding {
    /**
     * The root is the custom view the merge layout was inflated into, so getRoot returns that host
     * view rather than a view from the layout.
     */
    @NonNull private final View rootView;
    @NonNull public final AppCompatTextView downloadValue;
    @NonNull public final AppCompatTextView duration;
    @NonNull public final PressedLottieAnimationView lottie;
    @NonNull public final LottieAnimationView lottieBackground;
    @NonNull public final TextView protectedLabel;
    @NonNull public final ImageView shadow;
    @NonNull public final ConstraintLayout speedContainer;
    @NonNull public final AppCompatTextView uploadValue;

    public BoostLottieBinding(@NonNull View rootView, @NonNull AppCompatTextView downloadValue,
            @NonNull AppCompatTextView duration, @NonNull PressedLottieAnimationView lottie,
            @NonNull LottieAnimationView lottieBackground, @NonNull TextView protectedLabel,
            @NonNull ImageView shadow, @NonNull ConstraintLayout speedContainer,
            @NonNull AppCompatTextView uploadValue) {
        this.rootView = rootView;
        this.downloadValue = downloadValue;
        this.duration = duration;
        this.lottie = lottie;
        this.lottieBackground = lottieBackground;
        this.protectedLabel = protectedLabel;
        this.shadow = shadow;
        this.speedContainer = speedContainer;
        this.uploadValue = uploadValue;
    }

    @Override
    @NonNull public View getRoot() {
        return rootView;
    }
}
