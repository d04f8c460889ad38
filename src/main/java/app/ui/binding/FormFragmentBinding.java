/*
 * Inflates two_fragment_container detached from any parent and binds seven of its children in a
 * fixed order. The public inflate hands the fresh tree to the private inflate. That method
 * resolves title, icon, buttonContainer, input, button, fragmentContainer and bottomLayout one
 * after another, storing six as final fields and only requiring bottomLayout to exist. The first
 * null lookup ends the chain and throws a NullPointerException naming the id held at that moment.
 * getRoot returns the ConstraintLayout root.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.jalvevio.R;

/** Binding for form layouts with a fragment container. */
public final class FormFragmentBinding implements ViewBinding {
    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final TextView titleText;
    @NonNull public final AppCompatImageView iconImage;
    @NonNull public final LinearLayout buttonRow;
    @NonNull public final EditText inputField;
    @NonNull public final Button submitButton;
    /**
     * This binding only exposes the container; nothing here places fragments into it.
     */
    @NonNull public final FragmentContainerView fragmentContainer;

    public FormFragmentBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull TextView titleText, @NonNull AppCompatImageView iconImage,
            @NonNull LinearLayout buttonRow, @NonNull EditText inputField,
            @NonNull Button submitButton, @NonNull FragmentContainerView fragmentContainer) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.buttonRow = buttonRow;
        this.inputField = inputField;
        this.submitButton = submitButton;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    @NonNull public final View getRoot() {
        return rootLayout;
    }

    @NonNull public static FormFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout attributes produce no layout params until the
        // view is attached.
        return inflate(inflater.inflate(R.layout.two_fragment_container, null, false));
    }

    @NonNull private static FormFragmentBinding inflate(@NonNull View rootView) {
        // Views are looked up in order; the first missing one is reported.
        int id = R.id.title;
        // The order of these lookups decides which name is reported when several views are
        // missing: the earliest in the chain wins.
        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = R.id.icon;
            AppCompatImageView iconImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconImage != null) {
                id = R.id.buttonContainer;
                LinearLayout buttonRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                if (buttonRow != null) {
                    id = R.id.input;
                    EditText inputField = (EditText) ViewBindings.findChildViewById(rootView, id);
                    if (inputField != null) {
                        id = R.id.button;
                        Button submitButton = (Button) ViewBindings.findChildViewById(rootView, id);
                        if (submitButton != null) {
                            id = R.id.fragmentContainer;
                            FragmentContainerView fragmentContainer =
                                    (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
                            if (fragmentContainer != null) {
                                id = R.id.bottomLayout;
                                // bottomLayout is required, but the found view is thrown away and
                                // no field or constructor argument receives it.
                                if (((LinearLayout) ViewBindings.findChildViewById(rootView, id)) != null) {
                                    // Throws ClassCastException if the layout's top-level element
                                    // is not a ConstraintLayout.
                                    return new FormFragmentBinding((ConstraintLayout) rootView, titleText,
                                            iconImage, buttonRow, inputField, submitButton,
                                            fragmentContainer);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if title, icon and buttonContainer exist but input does not, id was last set to
        // R.id.input and the message names it.
        String missingResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }
}
