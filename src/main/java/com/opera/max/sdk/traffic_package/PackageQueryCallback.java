/*
 * Defines the two calls a package query service makes back into its client, onMessage and
 * onResult, along with the code on each end of the binder. The service wraps the client's binder
 * with Stub.asInterface; when the client is in another process this yields a Proxy that packs the
 * arguments and sends them one way. The client's Stub.onTransact unpacks them in the same order
 * and calls its own implementation. Because the calls are one way, the service does not wait and
 * no reply is written.
 */
package com.opera.max.sdk.traffic_package;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The callback a client of the package query service hands over (the AIDL interface, written as
 * a plain IInterface): a client implements Stub; the service calls it through asInterface.
 */
public interface PackageQueryCallback extends IInterface {
    String DESCRIPTOR = "com.opera.max.sdk.traffic_package.PackageQueryCallback";
    /**
     * These codes must match on both sides: onMessage is the first call code and onResult the
     * next.
     */
    int TRANSACTION_onMessage = IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 1;

    void onMessage(String message) throws RemoteException;

    void onResult(int slot, String error, String uuid, long remaining) throws RemoteException;

    /**
     * The client's side: unpacks the service's calls.
     */
    abstract class Stub extends Binder implements PackageQueryCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The callback behind a binder: the object itself in this process, a proxy otherwise.
         */
        public static PackageQueryCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // When the binder lives in this process, queryLocalInterface returns the object
            // attached under DESCRIPTOR, so local calls skip parceling entirely.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PackageQueryCallback) {
                return (PackageQueryCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case TRANSACTION_onMessage:
                    // The token check runs before any read, so a parcel written for another
                    // interface throws here before its arguments are used.
                    data.enforceInterface(DESCRIPTOR);
                    onMessage(data.readString());
                    return true;
                case TRANSACTION_onResult:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads slot, error, uuid and remaining in the order Proxy.onResult writes
                    // them.
                    onResult(data.readInt(), data.readString(), data.readString(), data.readLong());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * The service's side of a client in another process: packs the calls, one way.
     */
    final class Proxy implements PackageQueryCallback {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void onMessage(String message) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(message);
                // With FLAG_ONEWAY and a null reply, transact returns without waiting for the
                // client to run onMessage.
                remote.transact(TRANSACTION_onMessage, data, null, IBinder.FLAG_ONEWAY);
            } finally {
                // The pooled parcel is recycled in finally, so it goes back to the pool even when
                // transact throws.
                data.recycle();
            }
        }

        @Override
        public void onResult(int slot, String error, String uuid, long remaining)
                throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(slot);
                data.writeString(error);
                data.writeString(uuid);
                data.writeLong(remaining);
                remote.transact(TRANSACTION_onResult, data, null, IBinder.FLAG_ONEWAY);
            } finally {
                data.recycle();
            }
        }
    }
}
