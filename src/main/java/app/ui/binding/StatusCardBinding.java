/*
 * Binds the onboarding page layout: a FrameLayout root with an icon, a clipping ConstraintLayout
 * and three AppCompatTextViews. inflate optionally adds the new view to parent and then fills each
 * field by id.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.jalvevio.R;
import com.jalvevio.widget.CustomClipConstraintLayout;

public final class StatusCardBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final CustomClipConstraintLayout clipLayout;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final AppCompatTextView valueText;

    /**
     * The three AppCompatTextView parameters are positional, so a swapped order compiles but
     * mislabels the texts.
     */
    public StatusCardBinding(@NonNull FrameLayout root, @NonNull AppCompatImageView icon,
                              @NonNull CustomClipConstraintLayout clipLayout, @NonNull AppCompatTextView titleText,
                              @NonNull AppCompatTextView subtitleText, @NonNull AppCompatTextView valueText) {
        this.root = root;
        this.icon = icon;
        this.clipLayout = clipLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /** Inflates layout/onboarding_page (OnboardingPageFragment). */
    @NonNull
    public static StatusCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is @Nullable: null with attachToParent false inflates without container layout
        // params. attachToParent true needs a real parent for addView.
        View root = inflater.inflate(R.layout.onboarding_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // title_text, subtitle_text and value_text map in that order onto the three text fields.
        // The root must be a FrameLayout.
        return new StatusCardBinding((FrameLayout) root, root.findViewById(R.id.icon),
                root.findViewById(R.id.clip_layout), root.findViewById(R.id.title_text),
                root.findViewById(R.id.subtitle_text), root.findViewById(R.id.value_text));
    }
}
