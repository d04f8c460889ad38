package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.jalvevio.R;

/** Binding for layout/dialog_upgrade (DownloadCallback, ApkDownloader). */
public final class UpgradeDialogBinding implements ViewBinding {
    @NonNull public final LinearLayout rootView;
    @NonNull public final TextView tvTitle;
    @NonNull public final TextView tvContent;
    @NonNull public final LinearLayout llUpdate;
    @NonNull public final MaterialButton btUpgrade;
    @NonNull public final TextView btCancel;
    @NonNull public final LinearLayout llDownload;
    @NonNull public final ProgressBar progressBar;
    @NonNull public final TextView progressText;

    private UpgradeDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull TextView tvContent,
            @NonNull LinearLayout llUpdate, @NonNull MaterialButton btUpgrade, @NonNull TextView btCancel,
            @NonNull LinearLayout llDownload, @NonNull ProgressBar progressBar, @NonNull TextView progressText) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.tvContent = tvContent;
        this.llUpdate = llUpdate;
        this.btUpgrade = btUpgrade;
        this.btCancel = btCancel;
        this.llDownload = llDownload;
        this.progressBar = progressBar;
        this.progressText = progressText;
    }

    @Override
    @NonNull public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull public static UpgradeDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // There is no parent, so the root's layout_* attributes are not applied.
        return bind(inflater.inflate(R.layout.dialog_upgrade, null, false));
    }

    /** Throws NullPointerException naming the first id the view does not hold. */
    @NonNull public static UpgradeDialogBinding bind(@NonNull View rootView) {
        // The order of this array fixes the indexes cast below. A new view needs its id here and
        // its index in the constructor call.
        int[] ids = {R.id.tv_title, R.id.tv_content, R.id.ll_update, R.id.bt_upgrade, R.id.bt_cancel,
                R.id.ll_download, R.id.progress_bar, R.id.progress_text};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            // The loop stops at the first absent id, so the message names only that one.
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // Each cast follows the id at the same index. A view of another type in the layout throws
        // ClassCastException.
        return new UpgradeDialogBinding((LinearLayout) rootView, (TextView) views[0], (TextView) views[1],
                (LinearLayout) views[2], (MaterialButton) views[3], (TextView) views[4], (LinearLayout) views[5],
                (ProgressBar) views[6], (TextView) views[7]);
    }
}
