package app.ui.binding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;

/** The views of layout/view_loading (a merge layout inflated into LoadingView), as LoadingView looks them up. */
public final class LoadingViewBinding {
    /**
     * Views are only held here; nothing in this class looks them up or checks them, so the caller
     * must pass views already found in the inflated layout.
     */
    @NonNull public final Button btnRetry;
    @NonNull public final ImageView ivRetry;
    @NonNull public final LottieAnimationView lottieLoading;
    @NonNull public final TextView tvHint;

    /**
     * Parameter order matches the field order, and all four views are required.
     */
    public LoadingViewBinding(@NonNull Button btnRetry, @NonNull ImageView ivRetry,
            @NonNull LottieAnimationView lottieLoading, @NonNull TextView tvHint) {
        this.btnRetry = btnRetry;
        this.ivRetry = ivRetry;
        this.lottieLoading = lottieLoading;
        this.tvHint = tvHint;
    }
}
