package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding for layout/fragment_notice_banner (NoticeBannerFragment builds it in onCreateView). */
public final class NoticeBannerBinding implements ViewBinding {
    /**
     * The root stays private and is reached only through getRoot(), as ViewBinding asks.
     */
    @NonNull private final ConstraintLayout rootView;
    @NonNull public final ConstraintLayout clMarqueeSubsDiscount;
    @NonNull public final AppCompatImageView ivMarqueeClose;
    /**
     * lavAnim is typed as a plain View, so a caller needing more than View methods casts it first.
     */
    @NonNull public final View lavAnim;
    @NonNull public final LinearLayout marqueeBannerContainer;
    @NonNull public final TextView tvMarqueeContent;
    @NonNull public final TextView tvCountdownMinutes;
    @NonNull public final TextView tvCountdownSeconds;
    @NonNull public final TextView tvSubsDiscount;

    /**
     * There is no inflate or bind here; the caller looks up every view by id and passes them in
     * this parameter order.
     */
    public NoticeBannerBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clMarqueeSubsDiscount, @NonNull AppCompatImageView ivMarqueeClose, @NonNull View lavAnim, @NonNull LinearLayout marqueeBannerContainer, @NonNull TextView tvMarqueeContent, @NonNull TextView tvCountdownMinutes, @NonNull TextView tvCountdownSeconds, @NonNull TextView tvSubsDiscount) {
        this.rootView = rootView;
        this.clMarqueeSubsDiscount = clMarqueeSubsDiscount;
        this.ivMarqueeClose = ivMarqueeClose;
        this.lavAnim = lavAnim;
        this.marqueeBannerContainer = marqueeBannerContainer;
        this.tvMarqueeContent = tvMarqueeContent;
        this.tvCountdownMinutes = tvCountdownMinutes;
        this.tvCountdownSeconds = tvCountdownSeconds;
        this.tvSubsDiscount = tvSubsDiscount;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
