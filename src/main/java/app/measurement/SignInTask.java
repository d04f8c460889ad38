/*
 * Runs one of two jobs picked by kind against a Binder target. Kind 0 takes one app's info, purges
 * stored bundles in a bounded loop, and optionally processes pending uploads. When the app's state
 * maps to 2, it may also trigger a client-side upload. Kind 1 finishes a sign-in: it checks the
 * sign-in and resolve-account results, builds an account accessor from the returned binder, hands
 * accessor and scopes to the client or reports failure, and then disconnects the session.
 */
package app.measurement;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.measurement.internal.zzr;
import com.google.android.gms.signin.internal.zak;

import app.core.AppStateMapper;
import common.ArgumentChecks;
import signin.SignInClient;
import signin.SignInCoordinator;

import java.util.Objects;
import java.util.Set;

public final class SignInTask implements Runnable {
	public final AbstractSafeParcelable payload;
    public final Binder target;
    // Selects which task run() performs
    public final int kind;

    /**
     * Neither argument is null-checked, unlike in the registry constructor.
     */
    public SignInTask(SignInCoordinator that, zak payload) {
    	this.kind = 1;
    	this.target = that;
        this.payload = payload;
    }

    public SignInTask(ServiceRegistry registry, zzr server) {
    	this.kind = 0;
        this.payload = server;
		Objects.requireNonNull(registry);
    	this.target = registry;
    }

	public final void run() {
		switch (this.kind) {
            case 0:
                ServiceRegistry registry = (ServiceRegistry) this.target;
                // ensureStarted runs before the worker-thread and checkStarted checks below.
                registry.engine.ensureStarted();
                AnimationDispatcher engine = registry.engine;

                engine.worker().checkOnWorkerThread();
				engine.checkStarted();

				zzr server = (zzr) this.payload;

                ArgumentChecks.checkNotNull(server);

                // The app id is read from the info's d field and must be non-empty, since the
                // default purge path filters by it.
                String appId = server.d;
				ArgumentChecks.checkNotEmpty(appId);

				// Time-based purge: the cutoff is now minus purgeTimeFrame, e.g. now 10,000 and
				// frame 3,000 give 7,000. Up to purgeBundleCount bundles are then purged with that
				// cutoff and a null app id.
				if (engine.config().isFlagEnabled(null, CopyUidListener.purgeByTimeFlag)) {
					engine.clock().getClass();
					long currentTimeMillis = System.currentTimeMillis();
                    int purge_bundle_count = engine.config().getFlagInt(null, CopyUidListener.purgeBundleCount);
                    engine.config();
                    long purge_bundle_time_frame = (Long) CopyUidListener.purgeTimeFrame.get(null);
                    long timeToLive = currentTimeMillis - purge_bundle_time_frame;

				    // Purge bundles until the limit is reached or nothing is left to purge
				    for (int count = 0; count < purge_bundle_count && engine.purgeNextBundle(timeToLive, null); count++) {
                    }

				} else {
                    engine.config();
                    // Otherwise up to purgeLimit bundles for this app id are purged with a 0
                    // cutoff. With a limit of 3 the loop stops after three purges, and it stops
                    // sooner once purgeNextBundle returns false.
                    long purgeLimit = (Integer) CopyUidListener.purgeLimit.get(null);
				    for (int count = 0; count < purgeLimit && engine.purgeNextBundle(0L, appId); count++) {
                    }
                }

				// processPendingUploads runs only when cleanupFlag is on, and only after the purge
				// loop has finished.
				if (engine.config().isFlagEnabled(null, CopyUidListener.cleanupFlag)) {
                    engine.worker().checkOnWorkerThread();
					engine.processPendingUploads();
				}

				// The state is mapped from the info's b0 field; only state 2 can lead to an
				// upload.
				int appState = AppStateMapper.toState(server.b0);

				UploadTracker uploadTracker = engine.uploadTracker;
				uploadTracker.checkOnWorkerThread();

				if (appState == 2) {
					// An upload is triggered only for a non-excluded id whose config exists,
					// passes G() and has a non-empty H().t(); failing any check leaves nothing to
					// do.
					if (!UploadTracker.isExcluded(appId)) {
						ActionDispatcher dispatcher = uploadTracker.owner.actionDispatcher;

                        AnimationDispatcher.checkComponent(dispatcher);
						com.google.android.gms.internal.measurement.t1_2 appConfig = dispatcher.getConfig(appId);
                        if (appConfig != null && appConfig.G()) {
                            if (!appConfig.H().t().isEmpty()) {
                                engine.log().debug.logWithValue(appId, "[sgtm] Going background, trigger client side upload. appId");
                                engine.clock().getClass();
                                engine.triggerUpload(System.currentTimeMillis(), appId);
                            }
                        }
                    }
				}
            	break;
            default:
                zak signInResult = (zak) this.payload;
                ConnectionResult connectionResult = signInResult.e;
				SignInCoordinator coordinator = (SignInCoordinator) this.target;
				// When the sign-in result fails T0(), the else branch reports that result. When it
				// passes, the resolve-account response must pass T0() as well.
				if (connectionResult.T0()) {
                    zav zavVar = signInResult.i;
					ArgumentChecks.checkNotNull(zavVar);
				    // A failed resolve-account result goes to S_2.f with a new Exception and is
				    // reported to the client in place of the sign-in result.
				    ConnectionResult connectionResult2 = zavVar.i;
					if (!connectionResult2.T0()) {
                        String valueOf = String.valueOf(connectionResult2);
						io.sentry.android.core.S_2.f("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(valueOf), new Exception());
						coordinator.client.onConnectionFailed(connectionResult2);
                    } else {
                        SignInClient signInClient = coordinator.client;
						IBinder iBinder = zavVar.e;
				        com.google.android.gms.common.internal.b_2 accessor = null;
                        if (iBinder != null) {
                            int accessorFlag = com.google.android.gms.common.internal.b_2.a_2.f;
				            // queryLocalInterface returns a same-process object for this
				            // descriptor when one exists; otherwise the binder is wrapped in a c_2
				            // built with the same descriptor.
				            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");

				            /*
                             * A lightweight interface type check on iBinder
				             */
				            if (queryLocalInterface instanceof com.google.android.gms.common.internal.b_2) {
				                accessor = (com.google.android.gms.common.internal.b_2) queryLocalInterface;
                            } else {
                                accessor = new com.google.android.gms.common.internal.c_2(iBinder, "com.google.android.gms.common.internal.IAccountAccessor", 0);
                            }
                        }

				        signInClient.getClass();
				        Set set = coordinator.scopes;
				        // A null binder or null scopes is reported as ConnectionResult(4), and
				        // nothing is stored on the client.
				        if (accessor == null || set == null) {
				            io.sentry.android.core.S_2.f("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
				            ConnectionResult connectionResult3 = new ConnectionResult(4);
                            signInClient.onConnectionFailed(connectionResult3);
                        } else {
                            // Accessor and scopes are stored even when the client is not
                            // connected; getRemoteService runs only if connected is already true.
                            signInClient.accountAccessor = accessor;
				            signInClient.scopes = set;
				            if (signInClient.connected) {
                                signInClient.apiClient.getRemoteService(accessor, set);
                            }
                        }
                    }
                } else {
                    coordinator.client.onConnectionFailed(connectionResult);
                }
                // Reached on every kind-1 path, success or failure, so the session is disconnected
                // once the result has been handled.
                coordinator.session.disconnect();
            	break;
            }
	}
}
