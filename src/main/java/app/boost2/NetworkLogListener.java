/*
 * Log listener with no overrides, so it adds no behaviour of its own.
 */
package app.boost2;

import com.ps.network2.interf.OnLogListener;

public final class NetworkLogListener implements OnLogListener {
}
