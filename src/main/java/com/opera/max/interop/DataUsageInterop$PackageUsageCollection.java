/*
 * A Parcelable set of per-package traffic counters, held in two maps keyed by package name: one
 * holds wifi and mobile totals, the other three detailed mobile counters. recordUsage and
 * recordDetailedUsage add into an existing entry or create one, and a new entry is stored only
 * when its first add succeeds. writeToParcel writes each map as a count followed by its records.
 * The Parcel constructor reads them back in the same order and drops any record with a null or
 * empty name or a negative counter.
 */
package com.opera.max.interop;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class DataUsageInterop$PackageUsageCollection implements Parcelable {

    /**
     * Each key equals the package name held inside its value. The maps are final but mutable, and
     * no method here removes entries.
     */
    public final Map<String, PackageUsage> packageUsages = new HashMap<String, PackageUsage>();
    public final Map<String, PackageUsageDetail> packageUsageDetails =
            new HashMap<String, PackageUsageDetail>();

    public static final Parcelable.Creator<DataUsageInterop$PackageUsageCollection> CREATOR =
            new Parcelable.Creator<DataUsageInterop$PackageUsageCollection>() {
                @Override
                public DataUsageInterop$PackageUsageCollection createFromParcel(Parcel in) {
                    return new DataUsageInterop$PackageUsageCollection(in);
                }

                @Override
                public DataUsageInterop$PackageUsageCollection[] newArray(int size) {
                    return new DataUsageInterop$PackageUsageCollection[size];
                }
            };

    public DataUsageInterop$PackageUsageCollection() {
        super();
    }

    private DataUsageInterop$PackageUsageCollection(Parcel in) {
        // Every record is read in full before it is checked, so a rejected record still consumes
        // its fields and the stream stays aligned. For example, with a count of 2 and an empty
        // first name, three values are read for each record and only the second is kept.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            String packageName = in.readString();
            long wifi = in.readLong();
            long mobile = in.readLong();
            assert(packageName != null && packageName.length() > 0 && wifi >= 0 && mobile >= 0);
            if (packageName != null && packageName.length() > 0 && wifi >= 0 && mobile >= 0) {
                PackageUsage usage = new PackageUsage(packageName);
                usage.add(wifi, mobile);
                packageUsages.put(packageName, usage);
            }
        }
        // The second count directly follows the last usage record. Detail records carry a name and
        // three counters.
        count = in.readInt();
        for (int i = 0; i < count; i++) {
            String packageName = in.readString();
            long febeMobile = in.readLong();
            long febeRoam = in.readLong();
            long defaultMobile = in.readLong();
            assert(packageName != null && packageName.length() > 0 && febeMobile >= 0 && febeRoam >= 0 && defaultMobile >= 0);
            if (packageName != null && packageName.length() > 0 && febeMobile >= 0 && febeRoam >= 0 && defaultMobile >= 0) {
                PackageUsageDetail detail = new PackageUsageDetail(packageName);
                detail.add(febeMobile, febeRoam, defaultMobile);
                packageUsageDetails.put(packageName, detail);
            }
        }
    }

    /**
     * True only when both maps are empty; a collection holding only detail entries is not empty.
     */
    public boolean isEmpty() {
        return packageUsages.size() == 0 && packageUsageDetails.size() == 0;
    }

    /**
     * A null name is stored under the empty string, but the Parcel constructor drops such a record
     * when it is read back. The result is what PackageUsage.add reports. When add fails for a new
     * package nothing is stored, so a later call creates the entry afresh.
     */
    public boolean recordUsage(String packageName, long wifi, long mobile) {
        assert(packageName != null);
        if (packageName == null)
            packageName = "";
        PackageUsage usage = packageUsages.get(packageName);
        if (usage == null) {
            usage = new PackageUsage(packageName);
            if (usage.add(wifi, mobile)) {
                packageUsages.put(packageName, usage);
                return true;
            }
            return false;
        }
        return usage.add(wifi, mobile);
    }


    /**
     * Follows the same pattern as recordUsage, but for the three detailed counters in
     * packageUsageDetails.
     */
    public boolean recordDetailedUsage(String packageName, long febeMobile, long febeRoam, long defaultMobile) {
        assert(packageName != null);
        if (packageName == null)
            packageName = "";
        PackageUsageDetail detail = packageUsageDetails.get(packageName);
        if (detail == null) {
            detail = new PackageUsageDetail(packageName);
            if (detail.add(febeMobile, febeRoam, defaultMobile)) {
                packageUsageDetails.put(packageName, detail);
                return true;
            }
            return false;
        }
        return detail.add(febeMobile, febeRoam, defaultMobile);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Records come out in HashMap iteration order, which is unspecified. Reading does not
        // depend on that order, because each record carries its own name.
        dest.writeInt(packageUsages.size());
        for (PackageUsage usage : packageUsages.values()) {
            dest.writeString(usage.getPackageName());
            dest.writeLong(usage.getWifi());
            dest.writeLong(usage.getMobile());
        }
        dest.writeInt(packageUsageDetails.size());
        for (PackageUsageDetail detail : packageUsageDetails.values()) {
            dest.writeString(detail.getPackageName());
            dest.writeLong(detail.getFebeMobile());
            dest.writeLong(detail.getFebeRoam());
            dest.writeLong(detail.getDefaultMobile());
        }
    }
}
