/*
 * Client-side proxy that calls a remote measurement service through an IBinder, passing the
 * interface descriptor to the base class. Each method takes a data parcel from k(), writes its
 * arguments in a fixed order with K_2 helpers or Parcel writers, and sends it under a numeric
 * transaction code. Methods without a result go through l(). Methods that return a value go
 * through a(), read the reply with the matching CREATOR or reader, and recycle the reply before
 * returning. The parcel carries no field names, so the write order and code must match what the
 * service reads.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.measurement.I_2;
import com.google.android.gms.internal.measurement.K_2;
import com.google.android.gms.measurement.internal.zzaf;
import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzao;
import com.google.android.gms.measurement.internal.zzbg;
import com.google.android.gms.measurement.internal.zzoo;
import com.google.android.gms.measurement.internal.zzpl;
import com.google.android.gms.measurement.internal.zzr;

import java.util.List;

public final class MeasurementServiceProxy extends I_2 implements MeasurementService
{
	public MeasurementServiceProxy(IBinder delegate)
	{
		super(delegate, "com.google.android.gms.measurement.internal.IMeasurementService");
	}

	@Override
	public final void sendAppInfo(zzr appInfo)
	{
		Parcel data = k();
		K_2.b(data, appInfo);
		l(data, 4);
	}

	@Override
	public final void fetchAppInfo(zzr appInfo)
	{
		Parcel data = k();
		K_2.b(data, appInfo);
		l(data, 18);
	}

	@Override
	public final void resetAnalyticsData(zzr appInfo)
	{
		Parcel data = k();
		K_2.b(data, appInfo);
		l(data, 27);
	}

	@Override
	public final void fetchConsentSettings(zzr appInfo, Bundle defaultParams, ResultListener unimplementedCallback)
	{
		Parcel data = k();
		K_2.b(data, appInfo);
		K_2.b(data, defaultParams);
		// Order is app info, bundle, then callback; the callback is written with K_2.c, unlike the
		// parcelable arguments written with K_2.b.
		K_2.c(data, unimplementedCallback);
		l(data, 31);
	}

	@Override
	public final List getUserProperties(String packageName, String propertyName, boolean isInternal, zzr appInfo)
	{
		Parcel data = k();
		data.writeString(packageName);
		data.writeString(propertyName);
		ClassLoader classLoader = K_2.a;
		// The boolean crosses the parcel as an int, 1 for true and 0 for false; for example,
		// isInternal false writes 0.
		data.writeInt(isInternal ? 1 : 0);
		K_2.b(data, appInfo);
		Parcel data2 = a(data, 14);
		// The list must be built from the reply before recycle(), since a recycled parcel may be
		// reused.
		List list = data2.createTypedArrayList(zzpl.CREATOR);
		data2.recycle();
		return list;
	}

	@Override
	public final List getConditionalProperties(String packageName, String oldName, String action)
	{
		Parcel data = k();
		data.writeString(null);
		data.writeString(oldName);
		data.writeString(action);
		// Code 17 is answered with a typed list of zzah entries.
		Parcel reply = a(data, 17);
		List list = reply.createTypedArrayList(zzah.CREATOR);
		reply.recycle();
		return list;
	}

	@Override
	public final String getAppInstanceId(zzr appInfo)
	{
		Parcel data = k();
		K_2.b(data, appInfo);
		Parcel reply = a(data, 11);
		// The reply carries a single string, read before the parcel is recycled.
		String id = reply.readString();
		reply.recycle();
		return id;
	}

	@Override
	public final void deleteAllUserData(zzr appInfo)
	{
		Parcel data = k();
		K_2.b(data, appInfo);
		l(data, 25);
	}

	@Override
	public final List getConditionalPropertiesForApp(String packageName, String oldName, zzr appInfo)
	{
		Parcel data = k();
		data.writeString(packageName);
		data.writeString(oldName);
		K_2.b(data, appInfo);
		// Code 16 carries the same two strings plus app info, and its reply is read as a zzah
		// list.
		Parcel reply = a(data, 16);
		List list = reply.createTypedArrayList(zzah.CREATOR);
		reply.recycle();
		return list;
	}

	@Override
	public final void uploadBatch(zzr packageName, zzoo appInfo, EventCallback current)
	{
		Parcel data = k();
		K_2.b(data, packageName);
		K_2.b(data, appInfo);
		K_2.c(data, current);
		l(data, 29);
	}

	@Override
	public final void clearConditionalProperty(String packageName, String oldName, String action, long id)
	{
		Parcel data = k();
		// The long id is written ahead of the three strings, so the receiving side reads it first.
		data.writeLong(id);
		data.writeString(packageName);
		data.writeString(oldName);
		data.writeString(action);
		l(data, 10);
	}

	@Override
	public final void beginSession(zzr appInfo)
	{
		Parcel data = k();
		K_2.b(data, appInfo);
		l(data, 20);
	}

	@Override
	public final void logEvent(zzbg eventInfo, zzr appInfo)
	{
		Parcel data = k();
		K_2.b(data, eventInfo);
		K_2.b(data, appInfo);
		l(data, 1);
	}

	@Override
	public final void initialize(zzr appInfo)
	{
		Parcel data = k();
		K_2.b(data, appInfo);
		l(data, 6);
	}

	@Override
	public final void setDefaultEventParameters(zzr appInfo)
	{
		Parcel data = k();
		K_2.b(data, appInfo);
		l(data, 26);
	}

	@Override
	public final void setConditionalEventCallback(zzr appInfo, zzaf callback)
	{
		Parcel data = k();
		K_2.b(data, appInfo);
		K_2.b(data, callback);
		l(data, 30);
	}

	@Override
	public final byte[] getEventBytes(zzbg launchInfo, String appId)
	{
		Parcel data = k();
		K_2.b(data, launchInfo);
		data.writeString(appId);
		Parcel reply = a(data, 9);
		// createByteArray copies the bytes out, so the returned array stays valid after recycle().
		byte[] bytes = reply.createByteArray();
		reply.recycle();
		return bytes;
	}

	@Override
	public final List getUserPropertiesForApp(String packageName, String oldName, String action, boolean is_edit)
	{
		Parcel data = k();
		data.writeString(null);
		data.writeString(oldName);
		data.writeString(action);
		ClassLoader classLoader = K_2.a;
		// Same 1/0 int encoding of the boolean as getUserProperties, under code 15.
		data.writeInt(is_edit ? 1 : 0);
		Parcel data2 = a(data, 15);
		List list = data2.createTypedArrayList(zzpl.CREATOR);
		data2.recycle();
		return list;
	}

	@Override
	public final void setUserProperty(zzpl property, zzr appInfo)
	{
		Parcel data = k();
		K_2.b(data, property);
		K_2.b(data, appInfo);
		l(data, 2);
	}

	@Override
	public final void setConditionalProperty(zzah conditionalProperty, zzr metadata)
	{
		Parcel data = k();
		K_2.b(data, conditionalProperty);
		K_2.b(data, metadata);
		// The property goes before the metadata; swapping them would misalign the service's reads.
		l(data, 12);
	}

	@Override
	public final zzao getSessionInfo(zzr appInfo)
	{
		Parcel data = k();
		K_2.b(data, appInfo);
		Parcel reply = a(data, 21);
		// A single parcelable is read with zzao.CREATOR and cast to zzao.
		zzao sessionInfo = (zzao)K_2.a(reply, zzao.CREATOR);
		reply.recycle();
		return sessionInfo;
	}

	@Override
	public final void setSessionParameters(Bundle sessionParameters, zzr appInfo)
	{
		Parcel data = k();
		K_2.b(data, sessionParameters);
		K_2.b(data, appInfo);
		l(data, 19);
	}
}
