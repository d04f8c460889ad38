package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.jalvevio.R;

/** Binding for layout/confirm_dialog (ConfirmDialogFragment). */
public final class ConfirmDialogBinding implements ViewBinding {
    @NonNull public final LinearLayout rootView;
    @NonNull public final TextView tvContent;
    @NonNull public final LinearLayout llBtn;
    @NonNull public final MaterialButton btNegative;
    @NonNull public final MaterialButton btPositive;
    @NonNull public final MaterialButton btPositiveVertical;
    @NonNull public final MaterialButton btNegativeVertical;

    private ConfirmDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView tvContent,
            @NonNull LinearLayout llBtn, @NonNull MaterialButton btNegative, @NonNull MaterialButton btPositive,
            @NonNull MaterialButton btPositiveVertical, @NonNull MaterialButton btNegativeVertical) {
        this.rootView = rootView;
        this.tvContent = tvContent;
        this.llBtn = llBtn;
        this.btNegative = btNegative;
        this.btPositive = btPositive;
        this.btPositiveVertical = btPositiveVertical;
        this.btNegativeVertical = btNegativeVertical;
    }

    @Override
    @NonNull public LinearLayout getRoot() {
        return rootView;
    }

    /** Throws NullPointerException naming the first id the view does not hold. */
    @NonNull public static ConfirmDialogBinding bind(@NonNull View rootView) {
        // id always holds the view currently being looked up, so after a failed lookup it names
        // the missing view.
        int id = R.id.tv_content;
        TextView tvContent = ViewBindings.findChildViewById(rootView, id);
        if (tvContent != null) {
            id = R.id.ll_btn;
            LinearLayout llBtn = ViewBindings.findChildViewById(rootView, id);
            if (llBtn != null) {
                id = R.id.bt_negative;
                MaterialButton btNegative = ViewBindings.findChildViewById(rootView, id);
                if (btNegative != null) {
                    id = R.id.bt_positive;
                    MaterialButton btPositive = ViewBindings.findChildViewById(rootView, id);
                    if (btPositive != null) {
                        id = R.id.bt_positive_vertical;
                        MaterialButton btPositiveVertical = ViewBindings.findChildViewById(rootView, id);
                        if (btPositiveVertical != null) {
                            id = R.id.bt_negative_vertical;
                            MaterialButton btNegativeVertical = ViewBindings.findChildViewById(rootView, id);
                            if (btNegativeVertical != null) {
                                // The root itself must be a LinearLayout, or this cast throws
                                // ClassCastException.
                                return new ConfirmDialogBinding((LinearLayout) rootView, tvContent, llBtn,
                                        btNegative, btPositive, btPositiveVertical, btNegativeVertical);
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup; id is still that view's id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
