/*
 * Process-wide static state: a client function, a list of boolean-change listeners, two time
 * values, the current Activity and several lifecycle flags. Only currentActivity and isForeground
 * are volatile, so writes to the other fields carry no cross-thread visibility guarantee.
 * enabledFlag starts true and lastTime starts at -1.
 */
package app.network2;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;


@SuppressLint("StaticFieldLeak")
@SuppressWarnings("unused")
public final class AppState {
    public static kotlin.jvm.functions.Function2<Object, Object, Object> client;
    public static ArrayList<Function1<Boolean, Unit>> listeners;
    public static long timestamp;
    public static long lastTime = -1L;
    public static volatile Activity currentActivity;
    public static boolean enabledFlag = true;

    public static boolean initialized;
    public static boolean launched;
    public static volatile boolean isForeground;
    public static boolean pendingBackgroundFlag;

    /** Set by a screen that sends the app to the background on purpose; ON_START clears it. */
    public static void setFlag(boolean flag) {
        pendingBackgroundFlag = flag;
    }
}
