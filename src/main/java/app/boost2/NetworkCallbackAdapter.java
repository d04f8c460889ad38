/*
 * Network listener that keeps a BoostCallback; it overrides none of the listener's methods.
 */
package app.boost2;

import com.sybetro.process.BoostCallback;

import com.ps.network2.utils.OnNetworkListener;

public final class NetworkCallbackAdapter implements OnNetworkListener {
	public final BoostCallback callback;

	public NetworkCallbackAdapter(BoostCallback callback) {
		this.callback = callback;
	}
}
