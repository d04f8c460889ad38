package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.jalvevio.R;

/** Binding of base_bottom_dialog: the frame of a bottom dialog, a title over a content container. */
public final class BottomDialogBinding implements ViewBinding {
    @NonNull public final LinearLayout root;
    @NonNull public final TextView dialogTitleTextView;
    @NonNull public final FrameLayout contentContainer;

    private BottomDialogBinding(@NonNull LinearLayout root, @NonNull TextView dialogTitleTextView,
            @NonNull FrameLayout contentContainer) {
        this.root = root;
        this.dialogTitleTextView = dialogTitleTextView;
        this.contentContainer = contentContainer;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static BottomDialogBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
        // parent only supplies layout params; the view is not attached to it.
        View view = inflater.inflate(R.layout.base_bottom_dialog, parent, false);
        // The layout's root must be a LinearLayout or the cast throws. The children are not
        // checked, so a missing id leaves a null field despite @NonNull.
        return new BottomDialogBinding((LinearLayout) view,
                view.findViewById(R.id.dialogTitleTextView), view.findViewById(R.id.dialogContentContainer));
    }
}
