/*
 * Defines the three calls a sale service makes back into its client: a product list, an order
 * history, and a result with an order id. The service wraps the client's binder with
 * Stub.asInterface; in another process this gives a Proxy that packs each call and sends it one
 * way. The client's Stub.onTransact reads the same fields back and calls its own implementation.
 * The two list calls mark a null list with a 0 and a present one with a 1 followed by its fields,
 * and Stub reads that marker before unpacking.
 */
package com.opera.max.sdk.traffic_sell;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The callback a client of the sale service hands over (the AIDL interface, written as a plain
 * IInterface): a client implements Stub; the service calls it through asInterface.
 */
public interface TrafficSellCallback extends IInterface {
    String DESCRIPTOR = "com.opera.max.sdk.traffic_sell.TrafficSellCallback";
    /**
     * These codes must match on both ends; each is FIRST_CALL_TRANSACTION plus the method's
     * position.
     */
    int TRANSACTION_onProductList = IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_onOrderHistory = IBinder.FIRST_CALL_TRANSACTION + 1;
    int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 2;

    void onProductList(int resultCode, ProductList list) throws RemoteException;

    void onOrderHistory(int resultCode, HistoryOrderList list) throws RemoteException;

    void onResult(int resultCode, String orderId) throws RemoteException;

    /**
     * The client's side: unpacks the service's calls.
     */
    abstract class Stub extends Binder implements TrafficSellCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The callback behind a binder: the object itself in this process, a proxy otherwise.
         */
        public static TrafficSellCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder living in this process hands back the object attached under DESCRIPTOR, so
            // local calls go straight to it without a parcel.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof TrafficSellCallback) {
                return (TrafficSellCallback) local;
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
                case TRANSACTION_onProductList:
                    data.enforceInterface(DESCRIPTOR);
                    // resultCode is read first, then the marker. A 1 means a ProductList follows
                    // and is rebuilt by its CREATOR; a 0 means the client gets null.
                    onProductList(data.readInt(), data.readInt() != 0
                            ? ProductList.CREATOR.createFromParcel(data) : null);
                    return true;
                case TRANSACTION_onOrderHistory:
                    data.enforceInterface(DESCRIPTOR);
                    onOrderHistory(data.readInt(), data.readInt() != 0
                            ? HistoryOrderList.CREATOR.createFromParcel(data) : null);
                    return true;
                case TRANSACTION_onResult:
                    data.enforceInterface(DESCRIPTOR);
                    onResult(data.readInt(), data.readString());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * The service's side of a client in another process: packs the calls, one way.
     */
    final class Proxy implements TrafficSellCallback {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void onProductList(int resultCode, ProductList list) throws RemoteException {
            // Both list calls share send, which writes the header, resultCode and the null marker
            // the same way for either Parcelable.
            send(TRANSACTION_onProductList, resultCode, list);
        }

        @Override
        public void onOrderHistory(int resultCode, HistoryOrderList list) throws RemoteException {
            send(TRANSACTION_onOrderHistory, resultCode, list);
        }

        @Override
        public void onResult(int resultCode, String orderId) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(resultCode);
                data.writeString(orderId);
                // The call is one way: the reply parcel is null, and transact returns without
                // waiting for the client.
                remote.transact(TRANSACTION_onResult, data, null, IBinder.FLAG_ONEWAY);
            } finally {
                data.recycle();
            }
        }

        private void send(int code, int resultCode, android.os.Parcelable list)
                throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(resultCode);
                // Stub.onTransact reads this 1 or 0 before deciding whether to call CREATOR, so
                // the list's fields must come after it.
                if (list != null) {
                    data.writeInt(1);
                    list.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
            } finally {
                // Recycled in finally, so the pooled parcel is returned even when transact throws.
                data.recycle();
            }
        }
    }
}
