/*
 * Inflates activity_vpn_protocol and binds its LinearLayout root with a title, two
 * ConstraintLayout panels and an icon in each. bind works in two passes. It first confirms that
 * each of the five ids has a view, throwing at the first gap, and only then fetches them again
 * with findViewById to build the binding.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.jalvevio.R;

/** Binding for dual-panel content rows whose root is a LinearLayout. */
public final class VpnProtocolBinding implements ViewBinding {
    @NonNull public final LinearLayout rootRow;
    @NonNull public final TextView titleText;
    @NonNull public final ConstraintLayout leftPanel;
    @NonNull public final ImageView leftIcon;
    @NonNull public final ConstraintLayout rightPanel;
    @NonNull public final ImageView rightIcon;

    public VpnProtocolBinding(@NonNull LinearLayout rootRow, @NonNull TextView titleText,
            @NonNull ConstraintLayout leftPanel, @NonNull ImageView leftIcon,
            @NonNull ConstraintLayout rightPanel, @NonNull ImageView rightIcon) {
        this.rootRow = rootRow;
        this.titleText = titleText;
        this.leftPanel = leftPanel;
        this.leftIcon = leftIcon;
        this.rightPanel = rightPanel;
        this.rightIcon = rightIcon;
    }

    @Override
    @NonNull public final View getRoot() {
        return rootRow;
    }

    /** Inflates layout/activity_vpn_protocol (the VPN protocol screen). */
    @NonNull public static VpnProtocolBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_vpn_protocol, null, false));
    }

    /** Throws NullPointerException naming the first id the view does not hold. */
    @NonNull public static VpnProtocolBinding bind(@NonNull View rootView) {
        // The array only drives the presence check; the constructor call below looks the same ids
        // up again, so both lists must change together.
        int[] ids = {R.id.title_text, R.id.left_panel, R.id.left_icon, R.id.right_panel, R.id.right_icon};
        for (int id : ids) {
            // Example: if left_panel is absent, title_text passes, the loop throws at the second
            // id, and the last three are never checked.
            if (ViewBindings.findChildViewById(rootView, id) == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
            }
        }
        // The fetched views are cast to the constructor's parameter types, so a left_icon that is
        // not an ImageView throws ClassCastException here.
        return new VpnProtocolBinding((LinearLayout) rootView, rootView.findViewById(R.id.title_text),
                rootView.findViewById(R.id.left_panel), rootView.findViewById(R.id.left_icon),
                rootView.findViewById(R.id.right_panel), rootView.findViewById(R.id.right_icon));
    }
}
