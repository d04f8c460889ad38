/*
 * Binds the features page, whose root is a ConstraintLayout holding an icon, an arrow, two honor
 * texts, a container and five feature texts. inflate is the only factory. It inflates with
 * attachToRoot false and optionally adds the view to parent. It then fills eleven fields: the root
 * plus ten findViewById lookups, in constructor order.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvevio.R;
import com.jalvevio.widget.CustomTextView;

public final class DetailListBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatImageView arrow;

    @NonNull
    public final AppCompatTextView label;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final CustomTextView labelOne;

    @NonNull
    public final CustomTextView labelTwo;

    @NonNull
    public final CustomTextView labelThree;

    @NonNull
    public final CustomTextView labelFour;

    @NonNull
    public final CustomTextView labelFive;

    /**
     * Only stores the references. The parameter order mirrors the findViewById calls in inflate,
     * so adding a view means changing both places together.
     */
    public DetailListBinding(@NonNull ConstraintLayout root, @NonNull AppCompatImageView icon,
                              @NonNull AppCompatTextView titleText, @NonNull AppCompatImageView arrow,
                              @NonNull AppCompatTextView label, @NonNull ConstraintLayout container,
                              @NonNull CustomTextView labelOne, @NonNull CustomTextView labelTwo,
                              @NonNull CustomTextView labelThree, @NonNull CustomTextView labelFour,
                              @NonNull CustomTextView labelFive) {
        this.root = root;
        this.icon = icon;
        this.titleText = titleText;
        this.arrow = arrow;
        this.label = label;
        this.container = container;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the ConstraintLayout that inflate created, not the inner container.
        return root;
    }

    /**
     * Inflates layout/vpn_features_page; the five feature lines are labelOne..labelFive (devices,
     * gaming, policy, region, servers) and the two honor texts titleText and label.
     */
    @NonNull
    public static DetailListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is @Nullable here. Passing null with attachToParent false inflates without layout
        // params from a container, while attachToParent true needs a real parent for the addView
        // call below.
        View root = inflater.inflate(R.layout.vpn_features_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Positions must match the constructor. Swapping two ids of the same type, such as the two
        // AppCompatTextViews or the two AppCompatImageViews, still compiles but binds the wrong
        // view.
        return new DetailListBinding((ConstraintLayout) root, root.findViewById(R.id.icon),
                root.findViewById(R.id.ic_honor_gp), root.findViewById(R.id.arrow),
                root.findViewById(R.id.ic_honor_verified), root.findViewById(R.id.container),
                root.findViewById(R.id.tv_feature_devices), root.findViewById(R.id.tv_feature_gaming),
                root.findViewById(R.id.tv_feature_policy), root.findViewById(R.id.tv_feature_region),
                root.findViewById(R.id.tv_feature_servers));
    }
}
