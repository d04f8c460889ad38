package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvevio.R;

/** Binding for layout/activity_security (SecurityActivity). */
public final class SecurityBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final LinearLayout ipCard;
    @NonNull public final ImageView ipIcon;
    @NonNull public final TextView ipStatus;
    @NonNull public final TextView ipStatusDesc;
    @NonNull public final TextView ipAddress;
    @NonNull public final TextView ipInfo;
    @NonNull public final LinearLayout protectionCard;
    @NonNull public final ImageView protectionIcon;
    @NonNull public final TextView protectionStatus;
    @NonNull public final TextView protectionInfo;
    @NonNull public final LinearLayout localNetworkCard;
    @NonNull public final ImageView localNetworkIcon;
    @NonNull public final TextView localNetworkStatus;
    @NonNull public final TextView networkTypeText;

    private SecurityBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout ipCard, @NonNull ImageView ipIcon, @NonNull TextView ipStatus, @NonNull TextView ipStatusDesc, @NonNull TextView ipAddress, @NonNull TextView ipInfo, @NonNull LinearLayout protectionCard, @NonNull ImageView protectionIcon, @NonNull TextView protectionStatus, @NonNull TextView protectionInfo, @NonNull LinearLayout localNetworkCard, @NonNull ImageView localNetworkIcon, @NonNull TextView localNetworkStatus, @NonNull TextView networkTypeText) {
        this.rootView = rootView;
        this.ipCard = ipCard;
        this.ipIcon = ipIcon;
        this.ipStatus = ipStatus;
        this.ipStatusDesc = ipStatusDesc;
        this.ipAddress = ipAddress;
        this.ipInfo = ipInfo;
        this.protectionCard = protectionCard;
        this.protectionIcon = protectionIcon;
        this.protectionStatus = protectionStatus;
        this.protectionInfo = protectionInfo;
        this.localNetworkCard = localNetworkCard;
        this.localNetworkIcon = localNetworkIcon;
        this.localNetworkStatus = localNetworkStatus;
        this.networkTypeText = networkTypeText;
    }

    @Override
    @NonNull public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's layout_* attributes do not become layout params until the root is
     * added somewhere.
     */
    @NonNull public static SecurityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull public static SecurityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // This passes false even when attaching. inflate(..., true) would return the parent, not
        // the layout root that bind expects, and the parent is still used to build layout params.
        View root = inflater.inflate(R.layout.activity_security, parent, false);
        // attachToParent true needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first id the view does not hold. */
    @NonNull public static SecurityBinding bind(@NonNull View rootView) {
        // The ids are checked in declaration order, so the exception names only the first absent
        // id, not every one.
        LinearLayout ipCard = ViewBindings.findChildViewById(rootView, R.id.ip_card);
        if (ipCard == null) throw missing(rootView, R.id.ip_card);
        ImageView ipIcon = ViewBindings.findChildViewById(rootView, R.id.ip_icon);
        if (ipIcon == null) throw missing(rootView, R.id.ip_icon);
        TextView ipStatus = ViewBindings.findChildViewById(rootView, R.id.ip_status);
        if (ipStatus == null) throw missing(rootView, R.id.ip_status);
        TextView ipStatusDesc = ViewBindings.findChildViewById(rootView, R.id.ip_status_desc);
        if (ipStatusDesc == null) throw missing(rootView, R.id.ip_status_desc);
        TextView ipAddress = ViewBindings.findChildViewById(rootView, R.id.ip_address);
        if (ipAddress == null) throw missing(rootView, R.id.ip_address);
        TextView ipInfo = ViewBindings.findChildViewById(rootView, R.id.ip_info);
        if (ipInfo == null) throw missing(rootView, R.id.ip_info);
        LinearLayout protectionCard = ViewBindings.findChildViewById(rootView, R.id.protection_card);
        if (protectionCard == null) throw missing(rootView, R.id.protection_card);
        ImageView protectionIcon = ViewBindings.findChildViewById(rootView, R.id.protection_icon);
        if (protectionIcon == null) throw missing(rootView, R.id.protection_icon);
        TextView protectionStatus = ViewBindings.findChildViewById(rootView, R.id.protection_status);
        if (protectionStatus == null) throw missing(rootView, R.id.protection_status);
        TextView protectionInfo = ViewBindings.findChildViewById(rootView, R.id.protection_info);
        if (protectionInfo == null) throw missing(rootView, R.id.protection_info);
        LinearLayout localNetworkCard = ViewBindings.findChildViewById(rootView, R.id.local_network_card);
        if (localNetworkCard == null) throw missing(rootView, R.id.local_network_card);
        ImageView localNetworkIcon = ViewBindings.findChildViewById(rootView, R.id.local_network_icon);
        if (localNetworkIcon == null) throw missing(rootView, R.id.local_network_icon);
        TextView localNetworkStatus = ViewBindings.findChildViewById(rootView, R.id.local_network_status);
        if (localNetworkStatus == null) throw missing(rootView, R.id.local_network_status);
        TextView networkTypeText = ViewBindings.findChildViewById(rootView, R.id.network_type_text);
        if (networkTypeText == null) throw missing(rootView, R.id.network_type_text);
        // The layout root must be a LinearLayout, or this cast throws ClassCastException.
        return new SecurityBinding((LinearLayout) rootView, ipCard, ipIcon, ipStatus, ipStatusDesc, ipAddress, ipInfo, protectionCard, protectionIcon, protectionStatus, protectionInfo, localNetworkCard, localNetworkIcon, localNetworkStatus, networkTypeText);
    }

    /**
     * getResourceName gives the full name, e.g. "com.jalvevio:id/ip_card". It throws
     * Resources.NotFoundException for an id that is not a resource.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
