package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.jalvevio.R;

/** Binding for layout/guide_game (the game-mode guide steps). */
public final class GuideGameBinding implements ViewBinding {
    @NonNull public final LinearLayout rootView;
    @NonNull public final TextView titleText;
    @NonNull public final LottieAnimationView animationView;
    @NonNull public final LinearLayout llGuidePaid;
    @NonNull public final TextView textTwo;
    @NonNull public final LinearLayout llGuideFree;
    @NonNull public final TextView textOne;
    @NonNull public final Button btnGuide;

    private GuideGameBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
            @NonNull LottieAnimationView animationView, @NonNull LinearLayout llGuidePaid,
            @NonNull TextView textTwo, @NonNull LinearLayout llGuideFree,
            @NonNull TextView textOne, @NonNull Button btnGuide) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.animationView = animationView;
        this.llGuidePaid = llGuidePaid;
        this.textTwo = textTwo;
        this.llGuideFree = llGuideFree;
        this.textOne = textOne;
        this.btnGuide = btnGuide;
    }

    @Override
    @NonNull public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GuideGameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params; the view is added below only when asked.
        View root = inflater.inflate(R.layout.guide_game, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GuideGameBinding bind(@NonNull View root) {
        // The root must be a LinearLayout. The child lookups are unchecked, so a missing id leaves
        // that field null instead of throwing.
        return new GuideGameBinding((LinearLayout) root,
                root.findViewById(R.id.title_text), root.findViewById(R.id.animation_view),
                root.findViewById(R.id.ll_guide_paid), root.findViewById(R.id.text_two),
                root.findViewById(R.id.ll_guide_free), root.findViewById(R.id.text_one),
                root.findViewById(R.id.btn_guide));
    }
}
