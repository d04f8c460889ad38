package app.network2;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.network.FunctionSwitch;

/**
 * Process-wide mutable state. Only currentActivity is volatile, so the other fields give no
 * visibility guarantee across threads.
 */
@SuppressLint("StaticFieldLeak")
@SuppressWarnings("unused")
public final class AppState {
    public static FunctionSwitch client;
    public static ArrayList<Function1<Boolean, Unit>> listeners;
    public static long timestamp;
    public static long lastTime = -1L;
    public static volatile Activity currentActivity;
    public static boolean enabledFlag = true;

    public static boolean initialized;
    public static boolean launched;
    public static volatile boolean isForeground;
}
