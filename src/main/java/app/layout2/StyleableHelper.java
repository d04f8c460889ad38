package app.layout2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Wrapper for [CoordinatorLayout.saveAttributeDataForStyleable].
 *
 */
public final class StyleableHelper {

    /** Has no effect. */
    public static void noop() {}

    /**
     * Saves [attrs] for the [styleable] group on [layout], with a fixed default
     * style attribute and no default style resource.
     */
    public static void saveStyleableAttributes(
        CoordinatorLayout layout,
        Context context,
        int[]    styleable,
        AttributeSet attrs,
        TypedArray   tag
    ) {
        // View.saveAttributeDataForStyleable exists from API level 29, so this must not be reached
        // on older releases.
        layout.saveAttributeDataForStyleable(
            context,
            styleable,
            attrs,
            tag,
            2130903425,
            0
        );
    }

}
