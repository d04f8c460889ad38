package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvevio.widget.CustomClipFrameLayout;
import com.jalvevio.widget.CustomClipLinearLayout;

/** Binding for a layout with a toolbar. */
public final class ToolbarLayoutBinding implements U0.a_2 {
    /**
     * All fields are fixed at construction and are never reassigned, so a binding always points at
     * the views from one inflation.
     */
    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final CustomClipFrameLayout drawerLayout;
    @NonNull public final View scrimView;
    @NonNull public final CustomClipLinearLayout contentLayout;
    @NonNull public final View overlayView;
    @NonNull public final Toolbar toolbar;
    @NonNull public final TextView titleText;
    @NonNull public final AppCompatImageView iconImage;
    @NonNull public final TextView subtitleText;

    /**
     * Arguments are stored as given; nothing here checks that the views belong to rootLayout.
     */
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

    /**
     * Returns the root view, the one a host attaches or sets as its content.
     */
    @Override
    @NonNull public final View c() {
        // Other views stay reachable only through the public fields, not through c().
        return rootLayout;
    }
}
