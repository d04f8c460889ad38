package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.jalvevio.widget.CustomClipLinearLayout;

/** Binding for frame layout containers whose only bound child is an inner clip layout. */
public final class ClipFrameLayoutBinding implements ViewBinding {
    /**
     * Only the frame root is kept; the inner clip layout is passed in and discarded.
     */
    @NonNull public final FrameLayout frameRoot;

    /**
     * The second argument is not stored.
     */
    public ClipFrameLayoutBinding(@NonNull FrameLayout frameRoot, @NonNull CustomClipLinearLayout ignored) {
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
