/*
 * Wraps a context in a ThemeContextWrapper when the view's attributes or default style name a
 * theme resource. It reads the first style attribute, and if that is 0, or the context is already
 * a wrapper with that theme, it returns the context unchanged. Otherwise it applies the non-zero
 * styles resolved from forceThemeAttrs to the new wrapper. Finally it applies the android:theme
 * value from the XML, or, if that is absent, the second THEME_ATTRS entry. Each style is applied
 * with force, so later styles override earlier ones.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import compatview.ThemeContextWrapper;

public final class ThemeOverlayUtils {

    public static final int[] THEME_ATTRS = {android.R.attr.theme, 2130904441};
    public static final int[] STYLE_ATTRS = {2130903978};

    @NonNull
    public static Context wrap(@NonNull Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        // Same as the full overload, but with no forced attributes, so only the style and theme
        // attributes are consulted.
        return wrap(context, set, defStyleAttr, defStyleRes, new int[0]);
    }

    @NonNull
    public static Context wrap(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, @NonNull int[] forceThemeAttrs) {
        int[] forceThemeId = new int[1];
        TypedArray styleable = context.obtainStyledAttributes(attrs, STYLE_ATTRS, defStyleAttr, defStyleRes);
        forceThemeId[0] = styleable.getResourceId(0, 0);
        styleable.recycle();
        int themeResId = forceThemeId[0];
        boolean alreadyHasTheme = context instanceof ThemeContextWrapper
                && ((ThemeContextWrapper) context).themeResId == themeResId;
        // For example, with themeResId 0 or an existing wrapper whose themeResId matches, the
        // caller's context is returned as is; this stops nested views from stacking the same
        // overlay.
        if (themeResId == 0 || alreadyHasTheme) {
            return context;
        }
        ThemeContextWrapper contextThemeWrapper = new ThemeContextWrapper(context, themeResId);
        int[] forceThemeAttr2 = new int[forceThemeAttrs.length];
        if (forceThemeAttrs.length > 0) {
            // Resolved from the original context, so the default style attribute and resource can
            // supply these ids as well as the XML.
            TypedArray forceThemeAttrsTa = context.obtainStyledAttributes(attrs, forceThemeAttrs, defStyleAttr, defStyleRes);
            for (int index = 0; index < forceThemeAttrs.length; index++) {
                forceThemeAttr2[index] = forceThemeAttrsTa.getResourceId(index, 0);
            }
            forceThemeAttrsTa.recycle();
        }
        for (int aForceThemeAttr2 : forceThemeAttr2) {
            if (aForceThemeAttr2 != 0) {
                contextThemeWrapper.getTheme().applyStyle(aForceThemeAttr2, true);
            }
        }
        // Obtained without the default style, so only the XML attributes and the context's theme
        // supply these two values.
        TypedArray themeAttrsTa = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        int forceThemeResId = themeAttrsTa.getResourceId(0, 0);
        int forceThemeAttr = themeAttrsTa.getResourceId(1, 0);
        themeAttrsTa.recycle();
        // The first attribute wins; the second is only a fallback
        if (forceThemeResId != 0) {
            forceThemeAttr = forceThemeResId;
        }
        if (forceThemeAttr != 0) {
            // Applied last and with force, so it overrides any matching values set by the forced
            // attribute styles above.
            contextThemeWrapper.getTheme().applyStyle(forceThemeAttr, true);
        }
        return contextThemeWrapper;
    }

}
