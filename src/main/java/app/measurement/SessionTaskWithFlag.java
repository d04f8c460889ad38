/*
 * Runnable that runs the connection's worker-thread and initialisation checks, reads app info with
 * false, and passes runWhenConnected a FlaggedSessionTask built from the stored reference, both
 * strings, the app info and the boolean flag.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.zzr;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class SessionTaskWithFlag implements Runnable {
	public final AtomicReference origin;
	public final ServiceHolder refActivityName;
	public final String eventName;
	public final String appId;
	public final boolean flag;

	public SessionTaskWithFlag(ServiceHolder refActivityName, AtomicReference origin, String eventName, String appId, boolean flag) {
		this.origin = origin;
		this.eventName = eventName;
		this.appId = appId;
		this.flag = flag;
		// Only the holder is null-checked; the reference and strings are stored as given and may
		// be null.
		Objects.requireNonNull(refActivityName);
		this.refActivityName = refActivityName;
	}

	public final void run() {
		ServiceConnection2 e = refActivityName.app.serviceConnection();
		e.checkOnWorkerThread();
		e.checkInitialized();
		zzr server = e.getAppInfo(false);
		e.runWhenConnected(new FlaggedSessionTask(e, origin, eventName, appId, server, flag));
	}
}
