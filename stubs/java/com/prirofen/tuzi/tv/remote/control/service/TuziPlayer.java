// Stand-in for the AIDL interface of the separate player app's TuziPlayerService: the members TuziHDRemoteController calls, with a plain Binder proxy.
package com.prirofen.tuzi.tv.remote.control.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TuziPlayer extends IInterface {

	boolean isPlaying() throws RemoteException;

	void startPlay(String paramJson) throws RemoteException;

	String getCurrentState() throws RemoteException;

	void executeCommand(String command, String param) throws RemoteException;

	String getDuration() throws RemoteException;

	public static abstract class Stub extends Binder implements TuziPlayer {
		private static final String DESCRIPTOR = "com.prirofen.tuzi.tv.remote.control.service.TuziPlayer";
		static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_startPlay = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getCurrentState = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_executeCommand = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_getDuration = IBinder.FIRST_CALL_TRANSACTION + 4;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * The local object if the binder is in this process, else a proxy that transacts with it.
		 */
		public static TuziPlayer asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof TuziPlayer) {
				return (TuziPlayer) iin;
			}
			return new Proxy(obj);
		}

		private static class Proxy implements TuziPlayer {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Sends the strings as the call's arguments; returns the reply parcel, read from start.
			 */
			private Parcel call(int code, Parcel reply, String... args) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					for (String arg : args) {
						data.writeString(arg);
					}
					mRemote.transact(code, data, reply, 0);
					reply.readException();
					return reply;
				} finally {
					data.recycle();
				}
			}

			public boolean isPlaying() throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					return call(TRANSACTION_isPlaying, reply).readInt() != 0;
				} finally {
					reply.recycle();
				}
			}

			public void startPlay(String paramJson) throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					call(TRANSACTION_startPlay, reply, paramJson);
				} finally {
					reply.recycle();
				}
			}

			public String getCurrentState() throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					return call(TRANSACTION_getCurrentState, reply).readString();
				} finally {
					reply.recycle();
				}
			}

			public void executeCommand(String command, String param) throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					call(TRANSACTION_executeCommand, reply, command, param);
				} finally {
					reply.recycle();
				}
			}

			public String getDuration() throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					return call(TRANSACTION_getDuration, reply).readString();
				} finally {
					reply.recycle();
				}
			}
		}
	}
}
