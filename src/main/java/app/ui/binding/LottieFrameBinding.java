package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;

/** Binding for a FrameLayout holding a Lottie animation. */
public final class LottieFrameBinding implements U0.a_2 {
    /**
     * Both fields are final and set once, so the pair always comes from the same layout.
     */
    @NonNull public final FrameLayout frameRoot;
    @NonNull public final LottieAnimationView animationView;

    public LottieFrameBinding(@NonNull FrameLayout frameRoot,
            @NonNull LottieAnimationView animationView) {
        this.frameRoot = frameRoot;
        this.animationView = animationView;
    }

    /**
     * The frame, not the animation view, is what callers attach to the hierarchy.
     */
    @Override
    @NonNull public final View c() {
        return frameRoot;
    }
}
