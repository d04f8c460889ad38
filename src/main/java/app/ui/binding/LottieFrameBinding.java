/*
 * Pairs a FrameLayout root with a LottieAnimationView child; with no inflate or bind here, callers
 * construct it from views they already hold.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;

/** Binding for a FrameLayout holding a Lottie animation. */
public final class LottieFrameBinding implements ViewBinding {
    @NonNull public final FrameLayout frameRoot;
    /**
     * Exposed so callers can drive the animation; getRoot returns the frame, never this view.
     */
    @NonNull public final LottieAnimationView animationView;

    public LottieFrameBinding(@NonNull FrameLayout frameRoot,
            @NonNull LottieAnimationView animationView) {
        this.frameRoot = frameRoot;
        this.animationView = animationView;
    }

    @Override
    @NonNull public final View getRoot() {
        return frameRoot;
    }
}
