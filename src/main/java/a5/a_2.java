/*
 * Reads a boolean switch, three colors and the display density from the theme once, then recolors
 * one color. Method a returns its input unchanged unless a is set and the color, taken as opaque,
 * equals d. A matching color is layered with b at an intensity that rises logarithmically with
 * pixelScale over density. When that intensity is positive and c is nonzero, c is overlaid at
 * alpha f, and the original alpha is then put back.
 */
package a5;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public final class a_2 {
    /**
     * Rounds to 5, the alpha out of 255 used for the c overlay.
     */
    public static final int f = (int) Math.round(5.1000000000000005);
    public final boolean a;
    public final int b;
    public final int c;
    public final int d;
    public final float e;

    public a_2(@NonNull Context context) {
        boolean enableTint = MaterialAttributes.resolveBoolean(context, 2130903544, false);
        int lightColor = MaterialColors.getColor(context, 2130903543, 0);
        int darkColor = MaterialColors.getColor(context, 2130903542, 0);
        int tintBrightness = MaterialColors.getColor(context, 2130903351, 0);
        float density = context.getResources().getDisplayMetrics().density;

        this.a = enableTint;
        this.b = lightColor;
        this.c = darkColor;
        this.d = tintBrightness;
        this.e = density;
    }

    public final int a(int color, float pixelScale) {
        if (a && ColorUtils.setAlphaComponent(color, 0xff) == d) {
            float density = this.e;
            float intensity = 0.0f;
            if (density > 0.0f && pixelScale > 0.0f) {
                // pixelScale equal to density gives (2 + 4.5·0.693)/100 ≈ 0.051; the result is
                // capped at 1 and stays 0 unless both values are positive.
                intensity = Math.min((2.0f + ((float) Math.log1p(pixelScale / density)) * 4.5f) / 100.0f, 1.0f);
            }
            int alpha = Color.alpha(color);
            int rgb = MaterialColors.layer(ColorUtils.setAlphaComponent(color, 0xff), this.b, intensity);
            if (intensity > 0.0f) {
                int tint = this.c;
                if (tint != 0) {
                    rgb = ColorUtils.compositeColors(ColorUtils.setAlphaComponent(tint, a_2.f), rgb);
                }
            }
            return ColorUtils.setAlphaComponent(rgb, alpha);
        }
        return color;
    }
}
