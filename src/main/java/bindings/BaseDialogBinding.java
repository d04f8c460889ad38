package bindings;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** Binding for layout/dialog_loading (BaseDialog): the root FrameLayout only, its ProgressBar has no id. */
public final class BaseDialogBinding implements ViewBinding {
    @NonNull public final FrameLayout rootView;

    private BaseDialogBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull public static BaseDialogBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root that is not a FrameLayout throws ClassCastException here; the check above turns a
        // null root into a NullPointerException naming rootView.
        return new BaseDialogBinding((FrameLayout) rootView);
    }
}
