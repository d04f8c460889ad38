/*
 * Keeps the link from this process to the boost process manager. bind asks the launcher to start
 * that process and gets a Bundle back. attachBinder turns the "process_manager" binder into an
 * IBoostProcessManager and moves the death watcher onto it. The "boost_data" parcel is stored in
 * BoostSession and then given to the listener. When the binder dies, deathWatcher marks the
 * controller unbound, clears the session data and, if a listener is set, reports a passive close.
 * Objects are reached through the lazily built singleton in Instance.get.
 */
package com.sybetro.process;


import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import app.boost.core.AppFactory;
import app.feedback.Logger;
import app.login.callbacks.ConfigFactory;
import app.login.callbacks.ServiceFactory;
import boost.process.MultiHolder;

import com.sybetro.model.Code;
import com.sybetro.model.GameId;
import com.sybetro.process.model.BoostData;

import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Lazy;

public final class ProcessController {
	public final Lazy enabled = LazyKt.lazy(new ConfigFactory(6));
	/**
	 * Starts as true and becomes false only once attachBinder accepts a live binder. deathWatcher
	 * sets it back to true.
	 */
	public boolean unbound = true;
	public IBoostProcessManager boostProcess;

	public MultiHolder listener;

	/**
	 * Returns without any change for a null or dead binder. Otherwise the shared death watcher is
	 * unlinked from the old manager's binder before being linked to the new one, so one watcher is
	 * never left on two binders.
	 */
	public final void attachBinder(IBinder binder) {
		try {
			if (binder == null || !binder.isBinderAlive()) return;
			this.unbound = false;
			IInterface current = this.boostProcess;
			IBinder.DeathRecipient watcher = this.deathWatcher;
			if (current != null) {
				IBinder it = current.asBinder();
				if (it != null) {
					it.unlinkToDeath(watcher, 0);
				}
			}

			binder.linkToDeath(watcher, 0);
			IInterface local = binder.queryLocalInterface("com.sybetro.process.IBoostProcessManager");
			IBoostProcessManager manager;
			if (local != null && local instanceof IBoostProcessManager) {
				manager = (IBoostProcessManager) local;
			} else {
				IBoostProcessManager.Stub.Proxy2 proxy = new IBoostProcessManager.Stub.Proxy2();
				manager = proxy;
				proxy.remote = binder;
			}
			this.boostProcess = manager;
		} catch (Throwable thrown) {
			// linkToDeath can throw a checked RemoteException, which is passed on unchanged and
			// unwrapped.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * First drops a reference whose binder is missing or no longer alive. When isEnabled is true,
	 * the field is then replaced by BoostProcessManagerImpl's instance whatever the binder state,
	 * so callers get that implementation and not the remote proxy.
	 */
	public final IBoostProcessManager getBoostProcess() {
		IInterface current = this.boostProcess;
		IBinder binder;
		if (current == null || (binder = current.asBinder()) == null || !binder.isBinderAlive()) {
			this.boostProcess = null;
		}

		if (this.isEnabled()) {
			this.boostProcess = BoostProcessManagerImpl.Companion.getInstance();
		}

		return this.boostProcess;
	}

	public final boolean isEnabled() {
		return (Boolean)this.enabled.getValue();
	}

	/**
	 * Does not clear boostProcess itself. The next getBoostProcess call drops it because the
	 * binder is no longer alive.
	 */
	public final IBinder.DeathRecipient deathWatcher = new IBinder.DeathRecipient() {
		@Override
		public final void binderDied() {
			IInterface current = ProcessController.this.boostProcess;
			if (current != null) {
				IBinder binder = current.asBinder();
				if (binder != null) {
					binder.unlinkToDeath(this, 0);
				}
			}

			ProcessController.this.unbound = true;
			BoostData boostData = BoostSession.boostData;
			Logger.log("CORE", "Boost Process callback binder died, boostedId = " + String.valueOf(boostData != null ? boostData.getGid() : null));
			BoostSession.boostData = null;
			if (ProcessController.this.listener != null) {
				Logger.log("BOOST", "Boost Process died");
				kotlin.jvm.functions.Function3<? super Boolean, ? super Code.Close, ? super GameId, kotlin.Unit> handler = BoostSession.integrityManager;
				// Reports a passive close with a null GameId through the handler stored in
				// BoostSession, and only when a listener is attached.
				if (handler != null) handler.invoke(true, Code.Close.PASSIVE_CLOSE, null);
			}
		}
	};

	/**
	 * When the launcher returns no Bundle, nothing is bound and the listener is not called.
	 */
	public final void bind() {
		try {
			String baseUri = BoostProcessBinderProvider.uri3;
			Bundle res = BoostProcessBinderProvider.BoostLauncher.INSTANCE.startBoostProcess();
			if (res == null) {
				return;
			}

			// The Bundle needs the class loader that holds BoostData before getParcelable can
			// rebuild it. Without that, unparcelling the boost data would fail.
			res.setClassLoader(BoostData.class.getClassLoader());
			this.attachBinder(res.getBinder("process_manager"));
			BoostData boostData = (BoostData)res.getParcelable("boost_data");
			if (boostData == null) {
				Logger.log("CORE", "Boost process running, but boosted id == null");
			} else {
				BoostSession.boostData = boostData;
			}
			// The listener is told about boot even when no boost data came back, and in that case
			// it receives null.
			MultiHolder holder = this.listener;
			if (holder != null) {
				holder.onMainProcessBoot(boostData);
			}
		} catch (Exception e) {
			// IllegalAccessException may reach here without being declared by the launcher
			if (!(e instanceof IllegalAccessException)) {
				throw e;
			}
			// The IllegalAccessException path still reports boot, with null data, so the listener
			// is not left waiting. Every other exception is rethrown to the caller.
			e.printStackTrace();
			MultiHolder holder = this.listener;
			if (holder != null) {
				holder.onMainProcessBoot(null);
			}
			Logger.log("CORE", "cannot bind boost process");
		}
	}

	// rethrows checked exceptions such as RemoteException without declaring them
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public final static class Instance {
		public static ProcessController get() {
			return (ProcessController)((Lazy)lazyInstance).getValue();
		}
	}

	/**
	 * SYNCHRONIZED mode means that concurrent first calls to Instance.get still build only one
	 * ProcessController.
	 */
	public static final Object lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ServiceFactory(12));

	public ProcessController() {
		LazyKt.lazy(new AppFactory(10));
	}
}
