package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.jalvevio.widget.CustomClipLinearLayout;

/** Binding for frame layouts with a single clipped inner view. */
public final class ClipFrameBinding implements ViewBinding {
    /**
     * Only the frame root is kept, so callers cannot reach the inner clipped layout through this
     * binding.
     */
    @NonNull public final FrameLayout frameRoot;

    /**
     * The second argument is accepted and not stored.
     */
    public ClipFrameBinding(@NonNull FrameLayout frameRoot,
            @NonNull CustomClipLinearLayout ignoredChild) {
        this.frameRoot = frameRoot;
    }

    /**
     * Returns the frame root.
     */
    @Override
    @NonNull public final View getRoot() {
        return frameRoot;
    }
}
