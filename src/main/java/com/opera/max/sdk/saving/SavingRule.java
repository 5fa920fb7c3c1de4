package com.opera.max.sdk.saving;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A saving rule a client hands to the saving service: saving applies to the traffic of the named
 * package to the named host. Two rules with the same package and host are the same rule.
 */
public final class SavingRule implements Parcelable {
    public final String packageName;
    public final String host;

    public SavingRule(String packageName, String host) {
        this.packageName = packageName != null ? packageName : "";
        this.host = host != null ? host : "";
    }

    public static final Creator<SavingRule> CREATOR = new Creator<SavingRule>() {
        @Override
        public SavingRule createFromParcel(Parcel in) {
            return new SavingRule(in.readString(), in.readString());
        }

        @Override
        public SavingRule[] newArray(int size) {
            return new SavingRule[size];
        }
    };

    /** The rule as one line of text, as the service stores it. */
    String toKey() {
        return packageName + "\n" + host;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SavingRule && TextUtils.equals(toKey(), ((SavingRule) other).toKey());
    }

    @Override
    public int hashCode() {
        return toKey().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(packageName);
        out.writeString(host);
    }
}
