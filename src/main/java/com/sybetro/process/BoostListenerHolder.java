/*
 * Wraps a binder for the OnRemoteBoostListener interface inside the shared RemoteServiceHolder
 * base. asInterface turns the raw binder into the local object or a Proxy2, and dispatchEvent
 * forwards an event through whatever getService returns. Failures are logged and swallowed rather
 * than passed to the caller.
 */
package com.sybetro.process;

import app.feedback.Logger;

import app.ipc.RemoteServiceHolder;

import android.os.IBinder;
import android.os.IInterface;

public final class BoostListenerHolder extends RemoteServiceHolder {
	/**
	 * A static slot for a shared holder. Nothing in this class assigns it.
	 */
	public static BoostListenerHolder instance;

	public BoostListenerHolder (IBinder binder, String name) {
		super(binder, name);
	}


	@Override
	public final IInterface asInterface(IBinder binder) {
		int version = OnRemoteBoostListener.Stub.VERSION;
		if (binder == null) {
			return null;
		}
		// In the same process the binder hands back the real listener, so calls skip Parcel
		// marshalling. Otherwise a proxy is built over the binder.
		IInterface local = binder.queryLocalInterface("com.sybetro.process.OnRemoteBoostListener");
		if (local != null && local instanceof OnRemoteBoostListener) {
			return (OnRemoteBoostListener) local;
		}
		OnRemoteBoostListener.Stub.Proxy2 proxy = new OnRemoteBoostListener.Stub.Proxy2();
		proxy.remote = binder;
		return proxy;
	}

	/**
	 * Does nothing when getService returns null. Any Exception, including the RemoteException that
	 * notifyEvent can sneaky-throw, is logged under the CORE tag and never reaches the caller.
	 */
	public final void dispatchEvent(int event, String msg) {
		OnRemoteBoostListener listener;
		try {
			listener = (OnRemoteBoostListener) this.getService();
			if (listener != null) {
				listener.notifyEvent(event, msg);
			}
		} catch (Exception e) {
			Logger.logError("CORE", "OnRemoteBoostListenerHolder#onFailure " + e);
			e.printStackTrace();
		}

	}
}
