/*
 * Receives a client's binder calls for the sale service and dispatches each of five call codes to
 * an abstract method that a subclass implements. pay and query answer with a boolean, the two
 * callback calls register or unregister a TrafficSellCallback, and requestProducts returns
 * nothing. Each call case checks the interface token itself before reading arguments, and writes
 * writeNoException before any result. Other codes go to Binder.
 */
package com.opera.max.sdk.traffic_sell;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder of the data-package sale service (the AIDL stub, written as a plain Binder): unpacks
 * a client's calls, in the order of the TRANSACTION_ codes below, and packs the answers.
 */
public abstract class TrafficSellStub extends Binder implements IInterface {
    public static final String DESCRIPTOR = "com.opera.max.sdk.traffic_sell.TrafficSellService";
    public static final int TRANSACTION_pay = IBinder.FIRST_CALL_TRANSACTION;
    public static final int TRANSACTION_query = IBinder.FIRST_CALL_TRANSACTION + 1;
    public static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
    public static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
    public static final int TRANSACTION_requestProducts = IBinder.FIRST_CALL_TRANSACTION + 4;

    public TrafficSellStub() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public abstract boolean pay(String phoneNumber, String payType, String productId);

    public abstract boolean query(String offerId);

    public abstract void registerCallback(TrafficSellCallback callback);

    public abstract void unregisterCallback(TrafficSellCallback callback);

    public abstract void requestProducts();

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_pay: {
                data.enforceInterface(DESCRIPTOR);
                // Arguments come off the parcel left to right, so a client must write the phone
                // number, pay type and product id in that order. The boolean goes back as 1 or 0.
                boolean result = pay(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_query: {
                data.enforceInterface(DESCRIPTOR);
                boolean result = query(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_registerCallback:
                data.enforceInterface(DESCRIPTOR);
                // asInterface wraps the client's binder: a client in this process gets its own
                // object back, a remote one gets a Proxy, and null stays null.
                registerCallback(TrafficSellCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case TRANSACTION_unregisterCallback:
                data.enforceInterface(DESCRIPTOR);
                // The binder is wrapped afresh here, so for a remote client the callback is a new
                // Proxy, not the object that registerCallback received.
                unregisterCallback(TrafficSellCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case TRANSACTION_requestProducts:
                data.enforceInterface(DESCRIPTOR);
                requestProducts();
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
