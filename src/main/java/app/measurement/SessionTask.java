/*
 * Runnable that runs the connection's worker-thread and initialisation checks, reads app info with
 * false, and passes runWhenConnected a ConditionalPropertiesFetchTask. That task carries the
 * stored reference, event name, flag and the app info.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.zzr;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class SessionTask implements Runnable {
	public final AtomicReference appId;
	public final ServiceHolder origin;
	public final String eventName;
	public final String flag;

	public SessionTask(ServiceHolder origin, AtomicReference appId, String eventName, String flag) {
		this.appId = appId;
		this.eventName = eventName;
		this.flag = flag;
		Objects.requireNonNull(origin);
		this.origin = origin;
	}

	public final void run() {
		ServiceConnection2 connection = origin.app.serviceConnection();
		connection.checkOnWorkerThread();
		connection.checkInitialized();
		zzr server = connection.getAppInfo(false);
		connection.runWhenConnected(new ConditionalPropertiesFetchTask(connection, appId, eventName, flag, server));
	}
}
