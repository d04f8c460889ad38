/*
 * Inflates safe_shell_frame without a parent and wraps its ConstraintLayout root together with
 * eight children found by id. Among them are a Toolbar, a clipped frame and a clipped linear
 * layout. inflate passes each findViewById result straight into the constructor, whose argument
 * order fixes which id lands in which field.
 */
package app.ui.binding;

import com.jalvevio.R;
import android.view.LayoutInflater;
import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvevio.widget.CustomClipFrameLayout;
import com.jalvevio.widget.CustomClipLinearLayout;

/** Binding for a layout with a toolbar. */
public final class ToolbarLayoutBinding implements ViewBinding {
    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final CustomClipFrameLayout drawerLayout;
    /**
     * scrimView and overlayView are typed as plain View, so any kind of view at those ids
     * satisfies the binding.
     */
    @NonNull public final View scrimView;
    @NonNull public final CustomClipLinearLayout contentLayout;
    @NonNull public final View overlayView;
    /**
     * This is the androidx.appcompat Toolbar; a platform android.widget.Toolbar at this id would
     * throw ClassCastException.
     */
    @NonNull public final Toolbar toolbar;
    @NonNull public final TextView titleText;
    @NonNull public final AppCompatImageView iconImage;
    @NonNull public final TextView subtitleText;

    public ToolbarLayoutBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull CustomClipFrameLayout drawerLayout, @NonNull View scrimView,
            @NonNull CustomClipLinearLayout contentLayout, @NonNull View overlayView,
            @NonNull Toolbar toolbar, @NonNull TextView titleText,
            @NonNull AppCompatImageView iconImage, @NonNull TextView subtitleText) {
        this.rootLayout = rootLayout;
        this.drawerLayout = drawerLayout;
        this.scrimView = scrimView;
        this.contentLayout = contentLayout;
        this.overlayView = overlayView;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull public final View getRoot() {
        // Other views stay reachable only through the public fields, not through getRoot().
        return rootLayout;
    }

    /** Inflates safe_shell_frame, the frame of every SafeShellActivity. */
    @NonNull
    public static ToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, no layout params are generated for the root until the view is added
        // somewhere.
        View view = inflater.inflate(R.layout.safe_shell_frame, null, false);
        // Each generic findViewById result is cast to its constructor parameter type. Swapping two
        // ids of different view types throws ClassCastException, while swapping two of the same
        // type, such as titleText and subtitleText, silently exchanges them.
        return new ToolbarLayoutBinding((ConstraintLayout) view, view.findViewById(R.id.drawerLayout),
                view.findViewById(R.id.scrimView), view.findViewById(R.id.contentLayout),
                view.findViewById(R.id.overlayView), view.findViewById(R.id.toolbar),
                view.findViewById(R.id.titleText), view.findViewById(R.id.iconImage),
                view.findViewById(R.id.subtitleText));
    }
}
