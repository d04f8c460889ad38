/*
 * Adapts a remote listener to the local EventListener interface, forwarding each event's id,
 * extras and two strings unchanged. A RemoteException from the listener is caught and logged as a
 * warning rather than propagated to the code that delivers the event.
 */
package app.measurement;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.h0_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import java.util.Objects;

public final class EventListenerAdapter implements EventListener
{
	public final AppMeasurementDynamiteService service;
	public final h0_2 listener;
	public EventListenerAdapter(AppMeasurementDynamiteService clock, h0_2 eventListener)
	{
		this.service = Objects.requireNonNull(clock);
		this.listener = eventListener;
	}

	@Override
	public final void onEvent(long id, Bundle extras, String paramName, String packageName)
	{
		try
		{
			listener.F(id, extras, paramName, packageName);
		}
		catch(RemoteException e)
		{
			// If the service's app field is still null, the exception is dropped without any log.
			MeasurementApp app = service.e;
			if(app != null)
			{
				Actions logger = app.logger;
				MeasurementApp.requireInitialized(logger);
				Throwable metadata = e;
				logger.warningLog.logValue(metadata, "Event listener threw exception");
			}
		}
	}
}
