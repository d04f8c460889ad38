/*
 * Inflates activity_share_batch and wraps its LinearLayout root without exposing any children.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.jalvevio.R;

/** Binding for simple LinearLayout container views whose generated binding only exposes the root. */
public final class LinearRootBinding implements ViewBinding {
    @NonNull public final LinearLayout linearRoot;

    public LinearRootBinding(@NonNull LinearLayout linearRoot) {
        this.linearRoot = linearRoot;
    }

    @Override
    @NonNull public final View getRoot() {
        return linearRoot;
    }

    @NonNull public static LinearRootBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent) {
        // Parent supplies layout params for the root, but the view is not attached to it.
        return inflate(inflater.inflate(R.layout.activity_share_batch, parent, false));
    }

    @NonNull private static LinearRootBinding inflate(@NonNull View rootView) {
        // A null tree is rejected with a NullPointerException carrying the parameter name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The root must be a LinearLayout; any other top element throws ClassCastException.
        return new LinearRootBinding((LinearLayout) rootView);
    }
}
