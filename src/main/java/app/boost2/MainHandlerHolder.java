/*
 * Holds one shared Handler bound to the main thread's Looper.
 */
package app.boost2;

import android.os.Handler;
import android.os.Looper;

public abstract class MainHandlerHolder {

	public final static Handler mainHandler = new Handler(Looper.getMainLooper());

}
