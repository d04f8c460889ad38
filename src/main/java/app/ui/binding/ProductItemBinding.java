package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvevio.R;

/** Binding for layout/product_item (one subscription plan row). */
public final class ProductItemBinding implements ViewBinding {
    @NonNull public final ConstraintLayout rootView;
    @NonNull public final TextView tvDiscount;
    @NonNull public final TextView tvOriginalPrice;
    @NonNull public final TextView tvPeriod;
    @NonNull public final TextView tvPrice;
    @NonNull public final TextView tvSavePercent;
    @NonNull public final TextView tvUnitPrice;

    private ProductItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvDiscount,
            @NonNull TextView tvOriginalPrice, @NonNull TextView tvPeriod, @NonNull TextView tvPrice,
            @NonNull TextView tvSavePercent, @NonNull TextView tvUnitPrice) {
        this.rootView = rootView;
        this.tvDiscount = tvDiscount;
        this.tvOriginalPrice = tvOriginalPrice;
        this.tvPeriod = tvPeriod;
        this.tvPrice = tvPrice;
        this.tvSavePercent = tvSavePercent;
        this.tvUnitPrice = tvUnitPrice;
    }

    @Override
    @NonNull public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Unlike SecurityBinding, no id is checked. findViewById gives null for an absent id, and that
     * null is stored as it is.
     */
    @NonNull
    public static ProductItemBinding bind(@NonNull View root) {
        // The root must be a ConstraintLayout, or this cast throws ClassCastException.
        return new ProductItemBinding((ConstraintLayout) root, root.findViewById(R.id.tv_discount),
                root.findViewById(R.id.tv_original_price), root.findViewById(R.id.tv_period),
                root.findViewById(R.id.tv_price), root.findViewById(R.id.tv_save_percent),
                root.findViewById(R.id.tv_unit_price));
    }
}
