package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.jalvevio.widget.CustomClipLinearLayout;
import com.jalvevio.widget.CustomTextView;

/**
 * Holds a settings screen whose outermost view is a NestedScrollView. It also keeps a nested
 * ToolbarBinding for an included layout instead of that layout's separate views.
 */
public final class SettingsBinding2 implements ViewBinding {
    @NonNull
    public final NestedScrollView scrollView;

    /**
     * Views of the included part are reached through contentBinding, not through fields here.
     */
    @NonNull
    public final ToolbarBinding contentBinding;

    @NonNull
    public final CustomTextView titleText;
    @NonNull
    public final CustomTextView descText;

    @NonNull
    public final CustomTextView subtitleText;

    @NonNull
    public final TextView labelText;
    @NonNull
    public final CustomTextView valueOne;

    @NonNull
    public final CustomTextView valueTwo;

    @NonNull
    public final CustomTextView valueThree;

    @NonNull
    public final TextView footerText;
    /**
     * linearRoot and constraintRoot are inner layouts despite their names; neither is returned by
     * getRoot().
     */
    @NonNull
    public final CustomClipLinearLayout linearRoot;
    @NonNull
    public final ConstraintLayout constraintRoot;

    /**
     * Twelve arguments, several of the same type (CustomTextView, TextView). Their order must
     * follow the field order, or text lands in the wrong view with no compile error.
     */
    public SettingsBinding2(@NonNull NestedScrollView scrollView,
                             @NonNull ToolbarBinding contentBinding,
                             @NonNull CustomTextView titleText,
                             @NonNull CustomTextView descText,
                             @NonNull CustomTextView subtitleText,
                             @NonNull TextView labelText,
                             @NonNull CustomTextView valueOne,
                             @NonNull CustomTextView valueTwo,
                             @NonNull CustomTextView valueThree,
                             @NonNull TextView footerText,
                             @NonNull CustomClipLinearLayout linearRoot,
                             @NonNull ConstraintLayout constraintRoot) {
        this.scrollView = scrollView;
        this.contentBinding = contentBinding;
        this.titleText = titleText;
        this.descText = descText;
        this.subtitleText = subtitleText;
        this.labelText = labelText;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.valueThree = valueThree;
        this.footerText = footerText;
        this.linearRoot = linearRoot;
        this.constraintRoot = constraintRoot;
    }

    /**
     * Returns scrollView, the outermost view, rather than linearRoot or constraintRoot.
     */
    @Override
    @NonNull
    public View getRoot() {
        return scrollView;
    }
}
