/*
 * Fetches conditional properties from the bound measurement service for a thread that waits on a
 * shared AtomicReference, which serves as both the result slot and the monitor. run() holds that
 * reference's lock for its whole body. It stores the service's list, or an empty list when no
 * service is bound or the remote call throws. It then calls notify() in finally, so a thread
 * waiting on the same reference wakes on success and on failure alike.
 */
package app.measurement;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzr;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class ConditionalPropertiesFetchTask implements Runnable
{
	public final AtomicReference resultHolder;
	public final String originId;
	public final String propertyName;
	public final zzr metadata;
	public final ServiceConnection2 owner;
	public ConditionalPropertiesFetchTask(ServiceConnection2 owner, AtomicReference resultHolder, String origin, String propertyName, zzr metadata)
	{
		this.resultHolder = resultHolder;
		this.originId = origin;
		this.propertyName = propertyName;
		this.metadata = metadata;
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		AtomicReference atomicReference = resultHolder;
		// The lock is needed here: notify() in finally throws IllegalMonitorStateException unless
		// the current thread holds this reference's monitor.
		synchronized(atomicReference)
		{
			try
			{
				ServiceConnection2 websocketConnection = owner;
				MeasurementService service = websocketConnection.service;
				if(service == null)
				{
					Actions actions = websocketConnection.app.logger;
					MeasurementApp.requireInitialized(actions);
					actions.errorLog.logTriple("(legacy) Failed to get conditional properties; not connected to service", null, originId, propertyName);
					// An empty list rather than null, so the woken reader finds a list even when
					// nothing could be fetched.
					resultHolder.set(Collections.EMPTY_LIST);
				}
				else
				{
					// The app id is always null here, so the app-scoped call is taken.
					if (TextUtils.isEmpty(null))
					{
						zzr appInfo = metadata;
						String str = originId;
						String str2 = propertyName;
						atomicReference.set(service.getConditionalPropertiesForApp(str, str2, appInfo));
					}
					else
					{
						atomicReference.set(service.getConditionalProperties(null, originId, propertyName));
					}
					// Reached only after a successful remote call; both failure paths leave the
					// connection unmarked.
					websocketConnection.markServiceUsed();
				}
			}
			catch(RemoteException e)
			{
				Actions actions2 = owner.app.logger;
				MeasurementApp.requireInitialized(actions2);
				actions2.errorLog.logTriple("(legacy) Failed to get conditional properties; remote exception", null, originId, e);
				resultHolder.set(Collections.EMPTY_LIST);
			}
			finally
			{
				// Runs on every path through the try, waking one thread waiting on this reference.
				resultHolder.notify();
			}
		}
	}
}
