/*
 * Holds the views of a login form under a ScrollView: an avatar, title and subtitle texts, a
 * divider, a submit button, an action text, a clipping layout, two rows and two groups of icon,
 * edit text and text. It has no inflate or bind. Instances come only from the sixteen-argument
 * constructor, which stores each view and does nothing else.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.jalvevio.widget.CustomClipConstraintLayout;

public final class LoginFormBinding implements ViewBinding {
    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final ShapeableImageView avatar;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final Button submitButton;

    @NonNull
    public final AppCompatTextView actionText;

    /**
     * clipRoot is an inner layout; the view handed out by getRoot() is scrollView.
     */
    @NonNull
    public final CustomClipConstraintLayout clipRoot;


    @NonNull
    public final LinearLayout rowFirst;

    @NonNull
    public final LinearLayout rowSecond;

    @NonNull
    public final AppCompatImageView iconView;

    @NonNull
    public final AppCompatEditText inputFirst;

    @NonNull
    public final AppCompatTextView labelText;

    @NonNull
    public final AppCompatImageView iconSecond;

    @NonNull
    public final AppCompatEditText inputSecond;

    @NonNull
    public final AppCompatTextView hintText;


    /**
     * Arguments are positional, and several share a type: two LinearLayouts, two
     * AppCompatImageViews, two AppCompatEditTexts and three AppCompatTextViews. A swapped pair
     * still compiles but binds the wrong view.
     */
    public LoginFormBinding(@NonNull ScrollView scrollView,
                             @NonNull ShapeableImageView avatar,
                             @NonNull TextView titleText,
                             @NonNull View divider,
                             @NonNull TextView subtitleText,
                             @NonNull Button submitButton,
                             @NonNull AppCompatTextView actionText,
                             @NonNull CustomClipConstraintLayout clipRoot,
                             @NonNull LinearLayout rowFirst,
                             @NonNull LinearLayout rowSecond,
                             @NonNull AppCompatImageView iconView,
                             @NonNull AppCompatEditText inputFirst,
                             @NonNull AppCompatTextView labelText,
                             @NonNull AppCompatImageView iconSecond,
                             @NonNull AppCompatEditText inputSecond,
                             @NonNull AppCompatTextView hintText) {
        this.scrollView = scrollView;
        this.avatar = avatar;
        this.titleText = titleText;
        this.divider = divider;
        this.subtitleText = subtitleText;

        this.submitButton = submitButton;
        this.actionText = actionText;
        this.clipRoot = clipRoot;

        // rowFirst and rowSecond are both LinearLayouts, so their order matches only by position.
        this.rowFirst = rowFirst;
        this.rowSecond = rowSecond;

        // iconView, inputFirst and labelText are assigned together, as are iconSecond, inputSecond
        // and hintText below; keep each trio in step with its constructor arguments.
        this.iconView = iconView;
        this.inputFirst = inputFirst;
        this.labelText = labelText;

        this.iconSecond = iconSecond;
        this.inputSecond = inputSecond;
        this.hintText = hintText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the ScrollView passed first to the constructor.
        return scrollView;
    }
}
