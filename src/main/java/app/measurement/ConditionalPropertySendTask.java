/*
 * Sends one conditional user property with its app metadata to the bound service through the
 * owning connection. When clearInfo is set, null is sent instead of the property. If no service is
 * bound, the data is discarded with an error log, and neither the send nor markServiceUsed runs.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzr;

import java.util.Objects;

public final class ConditionalPropertySendTask implements Runnable
{
	public final zzah property;
	public final zzr metadata;
	public final boolean clearInfo;
	public final ServiceConnection2 owner;
	public ConditionalPropertySendTask(ServiceConnection2 owner, zzr appInfo, boolean  clearInfo, zzah clearProperty)
	{
		this.metadata = appInfo;
		this.clearInfo = clearInfo;
		this.property = clearProperty;
		this.owner = Objects.requireNonNull(owner);
	}

	@Override
	public final void run()
	{
		MeasurementService service = owner.service;
		if(service == null)
		{
			Actions logger = owner.app.logger;
			MeasurementApp.requireInitialized(logger);
			logger.errorLog.log("Discarding data. Failed to send conditional user property to service");
			return;
		}

		zzah clearProperty;
		// With clearInfo true, the stored property is replaced by null before sending.
		if(!clearInfo)
		{
			clearProperty = property;
		}
		else
		{
			clearProperty = null;
		}
		zzr appInfo = metadata;
		// The early return above guarantees a non-null service for the send.
		owner.sendToService(service, clearProperty, appInfo);
		owner.markServiceUsed();
	}
}
