/*
 * Derives action bar metrics from the context's screen configuration and theme. from binds a
 * context, and both getters read that context's resources on every call, so results follow
 * configuration changes.
 */
package compatview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;

import res.Styleable;

public final class ActionBarPolicy {
    public Context context;

    public static ActionBarPolicy from(Context context) {
        ActionBarPolicy obj = new ActionBarPolicy();
        obj.context = context;
        return obj;
    }

    public final int getMaxActionButtons() {
        Configuration config = this.context.getResources().getConfiguration();
        int width = config.screenWidthDp;
        int height = config.screenHeightDp;
        // Thresholds are in dp; for example, width 411 with smallest width 411 gives 3, width 540
        // gives 4, and width 320 gives 2.
        if (config.smallestScreenWidthDp > 600 || width > 600
            || (width > 960 && height > 720)
            || (width > 720 && height > 960)) {
            return 5;
        } else if (width >= 500 || (width > 640 && height > 480)
            || (width > 480 && height > 640)) {
            return 4;
        } else {
            return width >= 360 ? 3 : 2;
        }
    }

    public final int getActionBarSize() {
        // The style attribute is used as the default style, so a themed ActionBar style supplies
        // the height when no explicit attributes are given.
        TypedArray a = this.context.obtainStyledAttributes(null, Styleable.ActionBar,
            2130903047, 0);
        int size = a.getLayoutDimension(13, 0);
        Resources res = this.context.getResources();
        // When this boolean resource is false, the themed height is capped at the dimension
        // resource, so it never exceeds that value.
        if (!context.getResources().getBoolean(2130968576)) {
            size = Math.min(size, res.getDimensionPixelSize(2131099657));
        }
        // Recycled only after all reads, because the TypedArray is unusable once recycled.
        a.recycle();
        return size;
    }
}
