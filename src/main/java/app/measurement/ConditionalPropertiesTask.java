/*
 * Fetches conditional properties from the bound measurement service and hands them to a callback
 * instead of a shared reference. A fresh empty ArrayList is the default result. If no service is
 * bound or the remote call throws, the failure is logged and the finally block still passes that
 * empty list to the callback. On success the raw service list is converted by
 * ConditionalPropertyUtil.convertList before delivery, and the connection is marked used.
 */
package app.measurement;

import android.os.RemoteException;

import com.google.android.gms.internal.measurement.c0_2;
import com.google.android.gms.measurement.internal.zzr;

import java.util.ArrayList;

public final class ConditionalPropertiesTask implements Runnable
{
	public final String originName;
	public final String propertyName;
	public final zzr metadata;

	public final c0_2 callback;
	public final ServiceConnection2 owner;
	public ConditionalPropertiesTask(ServiceConnection2 owner, String packageName, String origin, zzr appInfo, c0_2 value)
	{
		this.originName = packageName;
		this.propertyName = origin;
		this.metadata = appInfo;
		this.callback = value;
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		c0_2 callback = this.callback;
		String propertyName = this.propertyName;
		String appId = originName;
		ServiceConnection2 owner = this.owner;
		// Default kept when the service is missing or the call fails, so delivery in finally
		// always has a list to pass.
		ArrayList callbackList = new ArrayList();

		try
		{
			ServiceConnection2 connection = owner;
			MeasurementService service = connection.service;
			if(service == null)
			{
				MeasurementApp app = owner.app;
				Actions logger = app.logger;
				MeasurementApp.requireInitialized(logger);
				logger.errorLog.logPair(appId, propertyName, "Failed to get conditional properties; not connected to service");
			}
			else
			{
				String propertyName2 = appId;
				String appId2 = propertyName;
				zzr metadata = this.metadata;
				// The origin-name field goes first and the property-name field second, matching
				// the proxy's packageName and oldName parameter order.
				callbackList = ConditionalPropertyUtil.convertList(service.getConditionalPropertiesForApp(propertyName2, appId2, metadata));
				owner.markServiceUsed();
			}
		}
		catch(RemoteException e)
		{
			Actions errorLogger = owner.app.logger;
			MeasurementApp.requireInitialized(errorLogger);
			Throwable metadata2 = e;
			errorLogger.errorLog.logTriple("Failed to get conditional properties; remote exception", appId, propertyName, metadata2);
		}
		finally
		{
			// Delivery sits in finally so the callback is answered on every path, including after
			// a RemoteException.
			ConditionalPropertyUtil propertyUtil = owner.app.propertyUtil;
			MeasurementApp.requireReady(propertyUtil);
			c0_2 resultCallback = callback;
			ArrayList callback2 = callbackList;
			propertyUtil.deliverList(resultCallback, callback2);
		}
	}
}
