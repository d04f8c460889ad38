/*
 * Stores a session timeout duration in the app's consent storage and then logs it at debug level.
 * The consent storage passes the app's readiness check and the logger passes its initialization
 * check before each is used.
 */
package app.measurement;

import java.util.Objects;

public final class SessionTimeoutTask implements Runnable
{
	public final long durationMillis;
	public final ServiceHolder owner;
	public SessionTimeoutTask(ServiceHolder owner, long durationMillis)
	{
		this.durationMillis = durationMillis;
		this.owner = Objects.requireNonNull(owner);
	}

	@Override
	public final void run()
	{
		MeasurementApp services = owner.app;
		ConsentStorage dependencies = services.consentStorage;
		MeasurementApp.requireReady(dependencies);
		TimeoutTimer toggle = dependencies.sessionTimeout;
		long metadata = durationMillis;
		toggle.set(metadata);
		Actions logger = services.logger;
		MeasurementApp.requireInitialized(logger);
		// Boxed so the duration can be handed to logValue as an object.
		Long wait = metadata;
		logger.debugLog.logValue(wait, "Session timeout duration set");
	}
}
