/*
 * Turns each incoming transaction into a call of one abstract method and writes the result back to
 * the client. The transaction code selects the method, and the arguments are read from the data
 * parcel in the order the client wrote them. Void methods answer with the no-exception header
 * alone; the others add an int or a string array after that header. The codes are fixed offsets
 * from FIRST_CALL_TRANSACTION, so a client built with these numbers only works while the order
 * stays the same.
 */
package com.opera.max.sdk.saving;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder of the saving service (the AIDL stub, written as a plain Binder): unpacks a
 * client's calls, numbered in the order of the TRANSACTION_ codes below, and packs the answers.
 */
public abstract class SavingServiceStub extends Binder implements IInterface {
    /**
     * The client writes this string as the interface token, and enforceInterface checks it; it is
     * also the answer to INTERFACE_TRANSACTION.
     */
    public static final String DESCRIPTOR = "com.opera.max.sdk.saving.SavingService";
    /**
     * The codes run without gaps from offset 0 to offset 33. The range check in onTransact relies
     * on startSaving being the lowest code and isPackageExcluded the highest, so any new call
     * placed after 33 needs that check and the default case changed.
     */
    public static final int TRANSACTION_startSaving = IBinder.FIRST_CALL_TRANSACTION + 0;
    public static final int TRANSACTION_stopSaving = IBinder.FIRST_CALL_TRANSACTION + 1;
    public static final int TRANSACTION_getSavingState = IBinder.FIRST_CALL_TRANSACTION + 2;
    public static final int TRANSACTION_getRuleCount = IBinder.FIRST_CALL_TRANSACTION + 3;
    public static final int TRANSACTION_addRule = IBinder.FIRST_CALL_TRANSACTION + 4;
    public static final int TRANSACTION_removeRule = IBinder.FIRST_CALL_TRANSACTION + 5;
    public static final int TRANSACTION_refresh = IBinder.FIRST_CALL_TRANSACTION + 6;
    public static final int TRANSACTION_enableForPackage = IBinder.FIRST_CALL_TRANSACTION + 7;
    public static final int TRANSACTION_disableForPackage = IBinder.FIRST_CALL_TRANSACTION + 8;
    public static final int TRANSACTION_clearBlockedPackages = IBinder.FIRST_CALL_TRANSACTION + 9;
    public static final int TRANSACTION_getBlockedPackages = IBinder.FIRST_CALL_TRANSACTION + 10;
    public static final int TRANSACTION_isEnabledForPackage = IBinder.FIRST_CALL_TRANSACTION + 11;
    public static final int TRANSACTION_addBlockedPackage = IBinder.FIRST_CALL_TRANSACTION + 12;
    public static final int TRANSACTION_removeBlockedPackage = IBinder.FIRST_CALL_TRANSACTION + 13;
    public static final int TRANSACTION_clearExcludedPackages = IBinder.FIRST_CALL_TRANSACTION + 14;
    public static final int TRANSACTION_getExcludedPackages = IBinder.FIRST_CALL_TRANSACTION + 15;
    public static final int TRANSACTION_isPackageAllowed = IBinder.FIRST_CALL_TRANSACTION + 16;
    public static final int TRANSACTION_enableForHost = IBinder.FIRST_CALL_TRANSACTION + 17;
    public static final int TRANSACTION_disableForHost = IBinder.FIRST_CALL_TRANSACTION + 18;
    public static final int TRANSACTION_clearHosts = IBinder.FIRST_CALL_TRANSACTION + 19;
    public static final int TRANSACTION_getHosts = IBinder.FIRST_CALL_TRANSACTION + 20;
    public static final int TRANSACTION_isEnabledForHost = IBinder.FIRST_CALL_TRANSACTION + 21;
    public static final int TRANSACTION_setSavingMode = IBinder.FIRST_CALL_TRANSACTION + 22;
    public static final int TRANSACTION_getSavingMode = IBinder.FIRST_CALL_TRANSACTION + 23;
    public static final int TRANSACTION_setPackageEnabled = IBinder.FIRST_CALL_TRANSACTION + 24;
    public static final int TRANSACTION_getSavingPackages = IBinder.FIRST_CALL_TRANSACTION + 25;
    public static final int TRANSACTION_isPackageBlocked = IBinder.FIRST_CALL_TRANSACTION + 26;
    public static final int TRANSACTION_setSavingEnabled = IBinder.FIRST_CALL_TRANSACTION + 27;
    public static final int TRANSACTION_isSavingEnabled = IBinder.FIRST_CALL_TRANSACTION + 28;
    public static final int TRANSACTION_addExcludedPackage = IBinder.FIRST_CALL_TRANSACTION + 29;
    public static final int TRANSACTION_removeExcludedPackage = IBinder.FIRST_CALL_TRANSACTION + 30;
    public static final int TRANSACTION_clearPendingPackages = IBinder.FIRST_CALL_TRANSACTION + 31;
    public static final int TRANSACTION_getPendingPackages = IBinder.FIRST_CALL_TRANSACTION + 32;
    public static final int TRANSACTION_isPackageExcluded = IBinder.FIRST_CALL_TRANSACTION + 33;

    public SavingServiceStub() {
        // attachInterface registers this object under DESCRIPTOR, so queryLocalInterface in the
        // same process returns it directly and no parcels are involved.
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public abstract void startSaving();

    public abstract void stopSaving();

    public abstract int getSavingState();

    public abstract int getRuleCount();

    public abstract void addRule(SavingRule rule);

    public abstract void removeRule(SavingRule rule);

    public abstract void refresh();

    public abstract void enableForPackage(String packageName);

    public abstract void disableForPackage(String packageName);

    public abstract void clearBlockedPackages();

    public abstract String[] getBlockedPackages();

    public abstract boolean isEnabledForPackage(String packageName);

    public abstract void addBlockedPackage(String packageName);

    public abstract void removeBlockedPackage(String packageName);

    public abstract void clearExcludedPackages();

    public abstract String[] getExcludedPackages();

    public abstract boolean isPackageAllowed(String packageName);

    public abstract void enableForHost(String packageName, String host);

    public abstract void disableForHost(String packageName, String host);

    public abstract void clearHosts();

    public abstract String[] getHosts();

    public abstract boolean isEnabledForHost(String packageName, String host);

    public abstract void setSavingMode(int mode);

    public abstract int getSavingMode();

    public abstract void setPackageEnabled(String packageName, boolean enabled);

    public abstract String[] getSavingPackages();

    public abstract boolean isPackageBlocked(String packageName);

    public abstract void setSavingEnabled(boolean enabled);

    public abstract boolean isSavingEnabled();

    public abstract void addExcludedPackage(String packageName);

    public abstract void removeExcludedPackage(String packageName);

    public abstract void clearPendingPackages();

    public abstract String[] getPendingPackages();

    public abstract boolean isPackageExcluded(String packageName);

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Interface queries are answered before any token check, with the descriptor alone.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // Any code outside the service's range is left to Binder's own handling.
        if (code < TRANSACTION_startSaving || code > TRANSACTION_isPackageExcluded) {
            return super.onTransact(code, data, reply, flags);
        }
        // The token sits at the front of the parcel, so it is checked before any argument is read;
        // a different token makes enforceInterface throw SecurityException.
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            case TRANSACTION_startSaving: startSaving(); break;
            case TRANSACTION_stopSaving: stopSaving(); break;
            // Cases that return a value return at once, because the reply helpers write the header
            // themselves. Void cases break out to the shared header written after the switch.
            case TRANSACTION_getSavingState: return replyInt(reply, getSavingState());
            case TRANSACTION_getRuleCount: return replyInt(reply, getRuleCount());
            // A rule arrives as an int flag followed by its two strings; see readRule.
            case TRANSACTION_addRule: addRule(readRule(data)); break;
            case TRANSACTION_removeRule: removeRule(readRule(data)); break;
            case TRANSACTION_refresh: refresh(); break;
            case TRANSACTION_enableForPackage: enableForPackage(data.readString()); break;
            case TRANSACTION_disableForPackage: disableForPackage(data.readString()); break;
            case TRANSACTION_clearBlockedPackages: clearBlockedPackages(); break;
            case TRANSACTION_getBlockedPackages: return replyStrings(reply, getBlockedPackages());
            case TRANSACTION_isEnabledForPackage:
                // Booleans travel as ints, 1 for true and 0 for false.
                return replyInt(reply, isEnabledForPackage(data.readString()) ? 1 : 0);
            case TRANSACTION_addBlockedPackage: addBlockedPackage(data.readString()); break;
            case TRANSACTION_removeBlockedPackage: removeBlockedPackage(data.readString()); break;
            case TRANSACTION_clearExcludedPackages: clearExcludedPackages(); break;
            case TRANSACTION_getExcludedPackages: return replyStrings(reply, getExcludedPackages());
            case TRANSACTION_isPackageAllowed:
                return replyInt(reply, isPackageAllowed(data.readString()) ? 1 : 0);
            // Two-string calls read the package first and then the host.
            case TRANSACTION_enableForHost: enableForHost(data.readString(), data.readString()); break;
            case TRANSACTION_disableForHost: disableForHost(data.readString(), data.readString()); break;
            case TRANSACTION_clearHosts: clearHosts(); break;
            case TRANSACTION_getHosts: return replyStrings(reply, getHosts());
            case TRANSACTION_isEnabledForHost:
                return replyInt(reply, isEnabledForHost(data.readString(), data.readString()) ? 1 : 0);
            case TRANSACTION_setSavingMode: setSavingMode(data.readInt()); break;
            case TRANSACTION_getSavingMode: return replyInt(reply, getSavingMode());
            case TRANSACTION_setPackageEnabled:
                // The package string comes first, then an int flag, and any nonzero int means
                // enabled.
                setPackageEnabled(data.readString(), data.readInt() != 0);
                break;
            case TRANSACTION_getSavingPackages: return replyStrings(reply, getSavingPackages());
            case TRANSACTION_isPackageBlocked:
                return replyInt(reply, isPackageBlocked(data.readString()) ? 1 : 0);
            case TRANSACTION_setSavingEnabled: setSavingEnabled(data.readInt() != 0); break;
            case TRANSACTION_isSavingEnabled: return replyInt(reply, isSavingEnabled() ? 1 : 0);
            case TRANSACTION_addExcludedPackage: addExcludedPackage(data.readString()); break;
            case TRANSACTION_removeExcludedPackage: removeExcludedPackage(data.readString()); break;
            case TRANSACTION_clearPendingPackages: clearPendingPackages(); break;
            case TRANSACTION_getPendingPackages: return replyStrings(reply, getPendingPackages());
            // Only isPackageExcluded reaches the default case: the range check above admits just
            // the 34 codes, and every other one has its own case.
            default:
                return replyInt(reply, isPackageExcluded(data.readString()) ? 1 : 0);
        }
        reply.writeNoException();
        return true;
    }

    private static SavingRule readRule(Parcel data) {
        // A flag of 0 stands for a null rule, which addRule and removeRule in the service ignore.
        return data.readInt() != 0 ? SavingRule.CREATOR.createFromParcel(data) : null;
    }

    private static boolean replyInt(Parcel reply, int value) {
        // The no-exception header has to come before the value, because the client reads the
        // exception state first.
        reply.writeNoException();
        reply.writeInt(value);
        return true;
    }

    private static boolean replyStrings(Parcel reply, String[] value) {
        reply.writeNoException();
        // The array is written as its length followed by each string.
        reply.writeStringArray(value);
        return true;
    }
}
