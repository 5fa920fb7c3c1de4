/*
 * Carries one uid's received, sent and saved byte counts across a binder. writeToParcel and
 * CREATOR.createFromParcel must keep the same field order: uid as an int, then received, sent and
 * saved as longs. The parcel holds bare values with no names or tags.
 */
package com.opera.max.sdk.traffic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app's traffic as the traffic service hands it to a client: bytes received, sent and saved.
 */
public final class TrafficEntry implements Parcelable {
    public int uid;
    public long received;
    public long sent;
    public long saved;

    public static final Creator<TrafficEntry> CREATOR = new Creator<TrafficEntry>() {
        @Override
        public TrafficEntry createFromParcel(Parcel in) {
            // Reads the fields back in exactly the order writeToParcel wrote them, so swapping two
            // of the longs would silently swap the counts rather than fail.
            TrafficEntry entry = new TrafficEntry();
            entry.uid = in.readInt();
            entry.received = in.readLong();
            entry.sent = in.readLong();
            entry.saved = in.readLong();
            return entry;
        }

        @Override
        public TrafficEntry[] newArray(int size) {
            return new TrafficEntry[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(uid);
        out.writeLong(received);
        out.writeLong(sent);
        out.writeLong(saved);
    }
}
