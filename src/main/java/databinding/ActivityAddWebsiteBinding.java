package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvevio.R;

/** Binding for layout/activity_add_website (com.jalvevio.activity.AddWebsiteActivity and its watchers). */
public final class ActivityAddWebsiteBinding implements ViewBinding {
    @NonNull public final ScrollView rootView;
    @NonNull public final AppCompatEditText websiteUrlEdit;
    @NonNull public final ImageView websiteUrlClear;
    @NonNull public final TextView websiteUrlError;
    @NonNull public final AppCompatEditText websiteNameEdit;
    @NonNull public final ImageView websiteNameClear;
    @NonNull public final TextView websiteNameError;
    @NonNull public final FrameLayout websiteLocation;
    @NonNull public final TextView websiteLocationPlaceholder;
    @NonNull public final LinearLayout websiteLocationLineLayout;
    @NonNull public final ImageView ivLocationIcon;
    @NonNull public final TextView tvLocationLine;
    @NonNull public final TextView tvLocationCaret;
    @NonNull public final TextView tvLocationName;
    @NonNull public final TextView websiteDesc;
    @NonNull public final Button websiteConfirm;

    /**
     * v follows the order of ids in bind, and each cast expects its view at that index. For
     * example, v[6] must be the FrameLayout website_location.
     */
    private ActivityAddWebsiteBinding(@NonNull ScrollView rootView, @NonNull View[] v) {
        this.rootView = rootView;
        this.websiteUrlEdit = (AppCompatEditText) v[0];
        this.websiteUrlClear = (ImageView) v[1];
        this.websiteUrlError = (TextView) v[2];
        this.websiteNameEdit = (AppCompatEditText) v[3];
        this.websiteNameClear = (ImageView) v[4];
        this.websiteNameError = (TextView) v[5];
        this.websiteLocation = (FrameLayout) v[6];
        this.websiteLocationPlaceholder = (TextView) v[7];
        this.websiteLocationLineLayout = (LinearLayout) v[8];
        this.ivLocationIcon = (ImageView) v[9];
        this.tvLocationLine = (TextView) v[10];
        this.tvLocationCaret = (TextView) v[11];
        this.tvLocationName = (TextView) v[12];
        this.websiteDesc = (TextView) v[13];
        this.websiteConfirm = (Button) v[14];
    }

    @Override
    @NonNull public ScrollView getRoot() {
        return rootView;
    }

    @NonNull public static ActivityAddWebsiteBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout params are not resolved against a parent; the
        // caller attaches the root.
        return bind(inflater.inflate(R.layout.activity_add_website, null, false));
    }

    /** Throws NullPointerException naming the first id the view does not hold. */
    @NonNull public static ActivityAddWebsiteBinding bind(@NonNull View rootView) {
        // This order must match the constructor's v indexes. A new view goes at the same index in
        // both places.
        int[] ids = {R.id.website_url_edit, R.id.website_url_clear, R.id.website_url_error, R.id.website_name_edit,
                R.id.website_name_clear, R.id.website_name_error, R.id.website_location, R.id.website_location_placeholder,
                R.id.website_location_line_layout, R.id.iv_location_icon, R.id.tv_location_line, R.id.tv_location_caret,
                R.id.tv_location_name, R.id.website_desc, R.id.website_confirm};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Searches below the root, so the ids need not be direct children.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // The name is looked up only for a missing view, so the normal path never pays for
                // it.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The root must be the layout's ScrollView; any other view fails this cast.
        return new ActivityAddWebsiteBinding((ScrollView) rootView, views);
    }
}
