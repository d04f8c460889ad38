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

import com.google.android.material.button.MaterialButton;
import com.jalvevio.R;
import com.jalvevio.widget.CountdownProgressView;

/** Binding for layout/fragment_subs_discount (SubscriptionDiscountFragment). */
public final class SubsDiscountBinding implements ViewBinding {
    @NonNull public final LinearLayout rootView;
    @NonNull public final ImageView ivClose;
    @NonNull public final TextView tvDiscountTitle;
    @NonNull public final CountdownProgressView countdownView;
    @NonNull public final TextView tvPrice;
    @NonNull public final TextView tvStrikePrice;
    @NonNull public final TextView tvSave;
    @NonNull public final TextView tvTotalPrice;
    @NonNull public final TextView tvOriginPrice;
    @NonNull public final MaterialButton btnBuy;

    private SubsDiscountBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
            @NonNull TextView tvDiscountTitle, @NonNull CountdownProgressView countdownView,
            @NonNull TextView tvPrice, @NonNull TextView tvStrikePrice, @NonNull TextView tvSave,
            @NonNull TextView tvTotalPrice, @NonNull TextView tvOriginPrice,
            @NonNull MaterialButton btnBuy) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.tvDiscountTitle = tvDiscountTitle;
        this.countdownView = countdownView;
        this.tvPrice = tvPrice;
        this.tvStrikePrice = tvStrikePrice;
        this.tvSave = tvSave;
        this.tvTotalPrice = tvTotalPrice;
        this.tvOriginPrice = tvOriginPrice;
        this.btnBuy = btnBuy;
    }

    @Override
    @NonNull public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SubsDiscountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // This passes false so the returned view is the layout root, not the parent. Attaching is
        // done by hand below.
        View root = inflater.inflate(R.layout.fragment_subs_discount, parent, false);
        // attachToParent true needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SubsDiscountBinding bind(@NonNull View root) {
        // No id is checked here, so an absent view is stored as null. Each view must have the type
        // of its parameter: with findViewById's generic result, a CountdownProgressView or
        // MaterialButton of another type throws ClassCastException at this call. The root must be
        // a LinearLayout.
        return new SubsDiscountBinding((LinearLayout) root,
                root.findViewById(R.id.iv_close), root.findViewById(R.id.tv_discount_title),
                root.findViewById(R.id.countdown_view), root.findViewById(R.id.tv_price),
                root.findViewById(R.id.tv_strike_price), root.findViewById(R.id.tv_save),
                root.findViewById(R.id.tv_total_price), root.findViewById(R.id.tv_origin_price),
                root.findViewById(R.id.btn_buy));
    }
}
