/*
 * Receives a client's binder calls for the package query service and dispatches each of seventeen
 * call codes to an abstract method that a subclass implements. These cover per-slot getters and
 * setters for operator, region and brand, callback registration, per-slot query setup and start,
 * traffic figures and query state, and sendQuery. onTransact answers the interface query and sends
 * codes outside the call range to Binder. It checks the interface token once for every call code,
 * then reads arguments and writes writeNoException before any result. Booleans travel as ints, 1
 * or 0, in both directions.
 */
package com.opera.max.sdk.traffic_package;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder of the package query service (the AIDL stub, written as a plain Binder): unpacks a
 * client's calls, in the order of TRANSACTION_ codes below, and packs the answers.
 */
public abstract class PackageQueryStub extends Binder implements IInterface {
    public static final String DESCRIPTOR = "com.opera.max.sdk.traffic_package.PackageQueryService";
    /**
     * Each code is FIRST_CALL_TRANSACTION plus the method's position, and the client must number
     * its calls the same way. The range check in onTransact depends on TRANSACTION_sendQuery being
     * the highest.
     */
    public static final int TRANSACTION_getOperator = IBinder.FIRST_CALL_TRANSACTION + 0;
    public static final int TRANSACTION_setOperator = IBinder.FIRST_CALL_TRANSACTION + 1;
    public static final int TRANSACTION_getRegion = IBinder.FIRST_CALL_TRANSACTION + 2;
    public static final int TRANSACTION_setRegion = IBinder.FIRST_CALL_TRANSACTION + 3;
    public static final int TRANSACTION_getBrand = IBinder.FIRST_CALL_TRANSACTION + 4;
    public static final int TRANSACTION_setBrand = IBinder.FIRST_CALL_TRANSACTION + 5;
    public static final int TRANSACTION_setCallback = IBinder.FIRST_CALL_TRANSACTION + 6;
    public static final int TRANSACTION_getSetting = IBinder.FIRST_CALL_TRANSACTION + 7;
    public static final int TRANSACTION_setQueryCode = IBinder.FIRST_CALL_TRANSACTION + 8;
    public static final int TRANSACTION_setQueryNumber = IBinder.FIRST_CALL_TRANSACTION + 9;
    public static final int TRANSACTION_startQuery = IBinder.FIRST_CALL_TRANSACTION + 10;
    public static final int TRANSACTION_getUsedTraffic = IBinder.FIRST_CALL_TRANSACTION + 11;
    public static final int TRANSACTION_getTotalTraffic = IBinder.FIRST_CALL_TRANSACTION + 12;
    public static final int TRANSACTION_getRemainingTraffic = IBinder.FIRST_CALL_TRANSACTION + 13;
    public static final int TRANSACTION_getQueryStatus = IBinder.FIRST_CALL_TRANSACTION + 14;
    public static final int TRANSACTION_isQuerying = IBinder.FIRST_CALL_TRANSACTION + 15;
    public static final int TRANSACTION_sendQuery = IBinder.FIRST_CALL_TRANSACTION + 16;

    public PackageQueryStub() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public abstract String getOperator(int slot);

    public abstract boolean setOperator(int slot, String value);

    public abstract String getRegion(int slot);

    public abstract boolean setRegion(int slot, String value);

    public abstract String getBrand(int slot);

    public abstract boolean setBrand(int slot, String value);

    /**
     * Receives the client's callback already wrapped by PackageQueryCallback.Stub.asInterface, or
     * null when the client passed no binder.
     */
    public abstract void setCallback(PackageQueryCallback callback);

    public abstract int getSetting(int slot, int key);

    public abstract void setQueryCode(int slot, String value);

    public abstract void setQueryNumber(int slot, String value);

    /**
     * Its six arguments come off the parcel as five ints and then a flag, in declaration order.
     */
    public abstract boolean startQuery(int slot, int j, int k, int l, int m, boolean flag);

    public abstract int getUsedTraffic(int slot);

    public abstract int getTotalTraffic(int slot);

    public abstract int getRemainingTraffic(int slot);

    public abstract int getQueryStatus(int slot);

    public abstract boolean isQuerying(int slot);

    public abstract boolean sendQuery(String first, String second);

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // The interface query is answered here, before the token check; that check then applies to
        // every call code.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // Codes outside FIRST_CALL_TRANSACTION through TRANSACTION_sendQuery go to Binder. Every
        // code inside that range has its own case below.
        if (code < IBinder.FIRST_CALL_TRANSACTION || code > TRANSACTION_sendQuery) {
            return super.onTransact(code, data, reply, flags);
        }
        // Checked once here for all seventeen call codes, so a parcel carrying another descriptor
        // is rejected before any argument is read.
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            case TRANSACTION_getOperator:
                {
                    String result = getOperator(data.readInt());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
            case TRANSACTION_setOperator:
                {
                    // A setter's boolean goes back as 1 for true and 0 for false, and the client
                    // reads it as an int.
                    boolean result = setOperator(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
            case TRANSACTION_getRegion:
                {
                    String result = getRegion(data.readInt());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
            case TRANSACTION_setRegion:
                {
                    boolean result = setRegion(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
            case TRANSACTION_getBrand:
                {
                    String result = getBrand(data.readInt());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
            case TRANSACTION_setBrand:
                {
                    boolean result = setBrand(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
            case TRANSACTION_setCallback:
                // readStrongBinder returns the binder the client wrote, or null. asInterface turns
                // it into a callback the service can call, which is a Proxy when the client is in
                // another process.
                setCallback(PackageQueryCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case TRANSACTION_getSetting:
                {
                    // Slot is read before key, matching the parameter order of getSetting.
                    int result = getSetting(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
            case TRANSACTION_setQueryCode:
                // setQueryCode and setQueryNumber return nothing, so the reply holds only the
                // no-exception header.
                setQueryCode(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            case TRANSACTION_setQueryNumber:
                setQueryNumber(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            case TRANSACTION_startQuery:
                {
                    // Java evaluates arguments left to right, so the five ints come off the parcel
                    // in declaration order. The sixth int becomes the flag, true for any nonzero
                    // value.
                    boolean result = startQuery(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
            case TRANSACTION_getUsedTraffic:
                {
                    // The three traffic getters and getQueryStatus each take a slot and send back
                    // one int exactly as the subclass returns it.
                    int result = getUsedTraffic(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
            case TRANSACTION_getTotalTraffic:
                {
                    int result = getTotalTraffic(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
            case TRANSACTION_getRemainingTraffic:
                {
                    int result = getRemainingTraffic(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
            case TRANSACTION_getQueryStatus:
                {
                    int result = getQueryStatus(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
            case TRANSACTION_isQuerying:
                {
                    boolean result = isQuerying(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
            case TRANSACTION_sendQuery:
                {
                    // first is read before second, so a client must write them in that order.
                    boolean result = sendQuery(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
