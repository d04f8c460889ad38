/*
 * Binder interface by which the boost process and its client exchange a file descriptor, boost
 * data and events. Proxy2 writes the interface token and arguments and makes a blocking transact
 * with codes 1 to 3. The Stub checks the token, reads the arguments back in the same order, calls
 * the abstract method and writes a reply. Nullable Parcelable values travel behind a leading int
 * flag of 1 or 0, so both sides must keep the same layout and code numbers.
 */
package com.sybetro.process;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.sybetro.process.model.BoostData;

public interface OnRemoteBoostListener extends IInterface {
	abstract class Stub extends Binder implements OnRemoteBoostListener {

		public static final int VERSION;

		static {
			VERSION = 0;
		}

		public Stub() {
			this.attachInterface(this, "com.sybetro.process.OnRemoteBoostListener");
		}
		public static final class Proxy2 implements OnRemoteBoostListener {
			public IBinder remote;
			@Override
			public final IBinder asBinder() {
				return remote;
			}
			/**
			 * The reply holds the exception status first and then the flag and the descriptor.
			 * readException must come before readInt so the flag is not read from the status area.
			 */
			@Override
			public final ParcelFileDescriptor getDescriptor() throws android.os.RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.sybetro.process.OnRemoteBoostListener");
					remote.transact(1, _data, _reply, 0 /* 0 = synchronized, 1 = oneway */);
					_reply.readException();
					// A flag of 0 means the stub returned null, so null comes back without
					// touching ParcelFileDescriptor.CREATOR.
					ParcelFileDescriptor result = _reply.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(_reply) : null;
					return result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			@Override
			public final void onBoostData(BoostData boostData)
					throws android.os.RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.sybetro.process.OnRemoteBoostListener");
					// A null BoostData is sent as a single 0, and the stub turns it back into null
					// before calling onBoostData.
					if (boostData != null) {
						_data.writeInt(1);
						boostData.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					remote.transact(2, _data, _reply, 0 /* 0 = synchronized, 1 = oneway */);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Not declared to throw RemoteException, so any failure leaves through sneakyThrow
			 * unchanged and unwrapped.
			 */
			@Override
			public final void notifyEvent(int event, String obj)
					{
				try {
					Parcel _data = Parcel.obtain();
					Parcel _reply = Parcel.obtain();
					try {
						_data.writeInterfaceToken("com.sybetro.process.OnRemoteBoostListener");
						_data.writeInt(event);
						_data.writeString(obj);
						remote.transact(3, _data, _reply, 0 /* 0 = synchronized, 1 = oneway */);
						_reply.readException();
					} finally {
						_reply.recycle();
						_data.recycle();
					}
				} catch (Throwable thrown) {
					throw sneakyThrow(thrown);
				}
			}

			// rethrows checked exceptions such as RemoteException without declaring them
			private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
				throw (T) thrown;
			}
		}
		@Override
		public final IBinder asBinder() {
			return this;
		}
		@Override
		public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
			// Only user call codes carry the token. INTERFACE_TRANSACTION is answered below
			// without checking it.
			if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
				data.enforceInterface("com.sybetro.process.OnRemoteBoostListener");
			}
			switch (code) {
				case IBinder.INTERFACE_TRANSACTION: {
					reply.writeString("com.sybetro.process.OnRemoteBoostListener");
					return true;
				}
				case 1: {
					// writeNoException comes before the result so the proxy's readException finds
					// the status where it expects it.
					ParcelFileDescriptor result = this.getDescriptor();
					reply.writeNoException();
					if (result != null) {
						reply.writeInt(1);
						// The PARCELABLE_WRITE_RETURN_VALUE flag makes ParcelFileDescriptor close
						// its local descriptor once it has been written into the reply.
						result.writeToParcel(reply, 1 /* PARCELABLE_WRITE_RETURN_VALUE */);
					} else {
						reply.writeInt(0);
					}
					return true;
				}
				case 2: {
					BoostData boostData = data.readInt() != 0 ? BoostData.CREATOR.createFromParcel(data) : null;
					this.onBoostData(boostData);
					reply.writeNoException();
					return true;
				}
				case 3: {
					int event = data.readInt();
					String obj = data.readString();
					this.notifyEvent(event, obj);
					reply.writeNoException();
					return true;
				}
				default: {
					return super.onTransact(code, data, reply, flags);
				}
			}
		}
	}
	ParcelFileDescriptor getDescriptor() throws RemoteException;

	void onBoostData(BoostData boostData) throws RemoteException;

	void notifyEvent(int event,String param);
}
