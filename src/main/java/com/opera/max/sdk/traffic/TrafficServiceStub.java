/*
 * Receives a client's binder calls for the traffic service and turns each into one of four
 * abstract methods that a subclass implements, then writes the answer back. onTransact answers the
 * interface query with DESCRIPTOR and hands codes outside the four call codes to Binder. It then
 * checks the caller's interface token and reads arguments in the order the client wrote them. Each
 * reply starts with writeNoException, so the client can check for an error before reading the
 * result.
 */
package com.opera.max.sdk.traffic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * The binder of the traffic service (the AIDL stub, written as a plain Binder): unpacks a
 * client's calls, in the order of TRANSACTION_ codes below, and packs the answers.
 */
public abstract class TrafficServiceStub extends Binder implements IInterface {
    public static final String DESCRIPTOR = "com.opera.max.sdk.traffic.TrafficService";
    /**
     * Each code is an offset from FIRST_CALL_TRANSACTION and must match the numbering the client
     * uses. The range check in onTransact relies on TRANSACTION_queryTimeline being the highest.
     */
    public static final int TRANSACTION_refresh = IBinder.FIRST_CALL_TRANSACTION + 0;
    public static final int TRANSACTION_queryAll = IBinder.FIRST_CALL_TRANSACTION + 1;
    public static final int TRANSACTION_query = IBinder.FIRST_CALL_TRANSACTION + 2;
    public static final int TRANSACTION_queryTimeline = IBinder.FIRST_CALL_TRANSACTION + 3;

    public TrafficServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public abstract void refresh(String id);

    public abstract Map queryAll(String id, long start, long end, boolean flag);

    public abstract TrafficEntry query(String id, int uid, long start, long end, boolean flag);

    public abstract TrafficEntry[] queryTimeline(String id, int uid, long start, long end,
            long interval, boolean flag);

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // Codes below FIRST_CALL_TRANSACTION or above the last call code go to Binder, so the
        // default branch below only ever sees TRANSACTION_queryTimeline.
        if (code < IBinder.FIRST_CALL_TRANSACTION || code > TRANSACTION_queryTimeline) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            case TRANSACTION_refresh:
                refresh(data.readString());
                reply.writeNoException();
                return true;
            case TRANSACTION_queryAll:
                {
                    // Java evaluates arguments left to right, so the string, start and end come
                    // off the parcel in that order. The flag arrives as an int, and any nonzero
                    // value means true.
                    Map result = queryAll(data.readString(), data.readLong(), data.readLong(),
                            data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeMap(result);
                    return true;
                }
            case TRANSACTION_query:
                {
                    TrafficEntry result = query(data.readString(), data.readInt(), data.readLong(),
                            data.readLong(), data.readInt() != 0);
                    reply.writeNoException();
                    // A null entry is sent as a single 0; otherwise a 1 goes first, then the
                    // entry's fields. The client reads this marker before deciding whether to
                    // unpack.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            default:
                {
                    TrafficEntry[] result = queryTimeline(data.readString(), data.readInt(),
                            data.readLong(), data.readLong(), data.readLong(), data.readInt() != 0);
                    reply.writeNoException();
                    // writeTypedArray writes the length, or -1 for a null array, then each element
                    // behind its own null marker.
                    reply.writeTypedArray(result, 0);
                    return true;
                }
        }
    }
}
