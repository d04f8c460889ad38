package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvevio.R;

/** Binding for layout/dialog_info (app.dialog.InfoDialog, DialogImageTarget). */
public final class InfoDialogBinding implements ViewBinding {
    @NonNull public final ConstraintLayout rootView;
    @NonNull public final ImageView close;
    @NonNull public final ImageView image;
    @NonNull public final TextView title;
    @NonNull public final TextView content;
    @NonNull public final View contentMask;
    @NonNull public final LinearLayout btnContainer;
    @NonNull public final FrameLayout videoContainer;
    @NonNull public final FrameLayout videoFrame;
    @NonNull public final VideoView videoView;

    private InfoDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView close, @NonNull ImageView image,
            @NonNull TextView title, @NonNull TextView content, @NonNull View contentMask,
            @NonNull LinearLayout btnContainer, @NonNull FrameLayout videoContainer, @NonNull FrameLayout videoFrame,
            @NonNull VideoView videoView) {
        this.rootView = rootView;
        this.close = close;
        this.image = image;
        this.title = title;
        this.content = content;
        this.contentMask = contentMask;
        this.btnContainer = btnContainer;
        this.videoContainer = videoContainer;
        this.videoFrame = videoFrame;
        this.videoView = videoView;
    }

    @Override
    @NonNull public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull public static InfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.dialog_info, null, false));
    }

    /** Throws NullPointerException naming the first id the view does not hold. */
    @NonNull public static InfoDialogBinding bind(@NonNull View rootView) {
        // The order of ids must match the casts and constructor arguments below, since views[i]
        // belongs to ids[i]. Adding a view means adding it at the same index in both places.
        int[] ids = {R.id.close, R.id.image, R.id.title, R.id.content, R.id.content_mask, R.id.btn_container,
                R.id.video_container, R.id.video_frame, R.id.video_view};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // findChildViewById searches below the root, not the root view itself.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // Stops at the first missing id, so one failure names only one view and later ids
                // go unchecked.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // These casts throw ClassCastException if a view's type in the layout changes. contentMask
        // stays a plain View.
        return new InfoDialogBinding((ConstraintLayout) rootView, (ImageView) views[0], (ImageView) views[1],
                (TextView) views[2], (TextView) views[3], views[4], (LinearLayout) views[5], (FrameLayout) views[6], (FrameLayout) views[7],
                (VideoView) views[8]);
    }
}
