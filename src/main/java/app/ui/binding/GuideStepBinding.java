package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

/** Binding for layout/guide_step (one first-run guide step). */
public final class GuideStepBinding implements ViewBinding {
    @NonNull public final ConstraintLayout rootView;
    @NonNull public final Button btnGuide;
    @NonNull public final LottieAnimationView animationView;
    @NonNull public final LinearLayout leftImage;
    @NonNull public final LinearLayout llGuideJalveVio;
    @NonNull public final TextView btnSecondary;
    @NonNull public final TextView titleView;
    @NonNull public final TextView subtitleView;
    @NonNull public final TextView descriptionView;
    @NonNull public final TextView headerView;

    public GuideStepBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnGuide,
            @NonNull LottieAnimationView animationView, @NonNull LinearLayout leftImage,
            @NonNull LinearLayout llGuideJalveVio, @NonNull TextView btnSecondary,
            @NonNull TextView titleView, @NonNull TextView subtitleView,
            @NonNull TextView descriptionView, @NonNull TextView headerView) {
        this.rootView = rootView;
        this.btnGuide = btnGuide;
        this.animationView = animationView;
        this.leftImage = leftImage;
        this.llGuideJalveVio = llGuideJalveVio;
        this.btnSecondary = btnSecondary;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.descriptionView = descriptionView;
        this.headerView = headerView;
    }

    @Override
    @NonNull public ConstraintLayout getRoot() {
        return rootView;
    }
}
