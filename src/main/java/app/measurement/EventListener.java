/*
 * Callback that receives one event with its time, parameter Bundle, origin and name.
 */
package app.measurement;

import android.os.Bundle;

public interface EventListener {
    void onEvent(long time, Bundle params, String origin, String name);
}
