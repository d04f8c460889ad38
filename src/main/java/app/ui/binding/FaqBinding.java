package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvevio.R;

/** Binding for layout/item_proxy_faq (the FAQ/header row of the proxy list). */
public final class FaqBinding implements ViewBinding {
    @NonNull public final LinearLayout rootView;
    @NonNull public final TextView tvClearAll;
    @NonNull public final TextView tvContent;
    @NonNull public final TextView tvFaq;
    @NonNull public final TextView tvFaqSmall;

    private FaqBinding(@NonNull LinearLayout rootView, @NonNull TextView tvClearAll,
            @NonNull TextView tvContent, @NonNull TextView tvFaq, @NonNull TextView tvFaqSmall) {
        this.rootView = rootView;
        this.tvClearAll = tvClearAll;
        this.tvContent = tvContent;
        this.tvFaq = tvFaq;
        this.tvFaqSmall = tvFaqSmall;
    }

    @Override
    @NonNull public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FaqBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // parent only supplies layout params; the row is never attached here.
        return bind(inflater.inflate(R.layout.item_proxy_faq, parent, false));
    }

    @NonNull
    public static FaqBinding bind(@NonNull View root) {
        // These lookups are not checked as in ConfirmDialogBinding.bind, so a missing id leaves a
        // null field instead of throwing.
        return new FaqBinding((LinearLayout) root, root.findViewById(R.id.tv_clear_all),
                root.findViewById(R.id.tv_content), root.findViewById(R.id.tv_faq),
                root.findViewById(R.id.tv_faq_small));
    }
}
