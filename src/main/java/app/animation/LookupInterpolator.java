/*
 * Maps an input in [0, 1] onto a table of evenly spaced samples by passing the two samples around
 * the input, and the fraction between them, to MessageFormatter.scaleValue.
 */
package app.animation;

import app.logging.MessageFormatter;

import android.view.animation.Interpolator;

// Interpolates linearly between evenly spaced values of a lookup table.
public abstract class LookupInterpolator implements Interpolator{

    public final float[] values;
    public final float step;

    public LookupInterpolator(float[] values) {
        this.values = values;
        // Needs at least two values; five values give a step of 0.25, the input width of one
        // segment.
        this.step = 1.0f / (((float) values.length) - 1.0f);
    }

    @Override
    public final float getInterpolation(float input) {

        // Inputs outside (0, 1) return 0 or 1 directly, not the table's first or last value.
        if(input >= 1.0f) {
            return 1.0f;
        }

        if(input <= 0.0f) {
            return 0.0f;
        }
        float[] values = this.values;
        // For five values and input 0.6: min = (int) 2.4 = 2 and the fraction is (0.6 - 0.5) /
        // 0.25 = 0.4; the cap at length - 2 keeps min + 1 a valid index.
        int min = Math.min((int)((((float) values.length) - 1.0f) * input), values.length - 2);
        float step = this.step;

        return MessageFormatter.scaleValue(values[min + 1], values[min], (input - (((float) min) * step)) / step, values[min]);

    }
}
