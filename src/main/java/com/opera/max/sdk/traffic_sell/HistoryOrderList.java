/*
 * Holds a client's past orders and flattens them into a parcel for another process. writeToParcel
 * writes the order count, then each order's ten fields. CREATOR builds a new list by reading the
 * count and the same fields in the same order. Nothing marks field boundaries, so the two field
 * sequences must stay identical.
 */
package com.opera.max.sdk.traffic_sell;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A client's past orders as the sale service hands them over. Parcelable, to cross to the
 * client's process.
 */
public class HistoryOrderList implements Parcelable {
    /** One order. */
    public static class OrderInfo {
        public String productId;
        public String productName;
        public String phoneNumber;
        public String price;
        public int status;
        public long createTime;
        public String orderId;
        public String payType;
        public long payTime;
        public String message;
    }

    /**
     * Final and created empty, so it is never null; a list read from a parcel gains only the
     * orders that were read.
     */
    public final List<OrderInfo> orders = new ArrayList<OrderInfo>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The count goes first so the reader knows how many orders follow; an empty list writes
        // just this one int.
        out.writeInt(orders.size());
        for (OrderInfo order : orders) {
            out.writeString(order.productId);
            out.writeString(order.productName);
            out.writeString(order.phoneNumber);
            out.writeString(order.price);
            out.writeInt(order.status);
            out.writeLong(order.createTime);
            out.writeString(order.orderId);
            out.writeString(order.payType);
            out.writeLong(order.payTime);
            out.writeString(order.message);
        }
    }

    public static final Creator<HistoryOrderList> CREATOR = new Creator<HistoryOrderList>() {
        @Override
        public HistoryOrderList createFromParcel(Parcel in) {
            HistoryOrderList list = new HistoryOrderList();
            // Counts down from the stored size, so a zero or negative count reads no orders and
            // yields an empty list.
            for (int i = in.readInt(); i > 0; i--) {
                OrderInfo order = new OrderInfo();
                order.productId = in.readString();
                order.productName = in.readString();
                order.phoneNumber = in.readString();
                order.price = in.readString();
                order.status = in.readInt();
                order.createTime = in.readLong();
                order.orderId = in.readString();
                order.payType = in.readString();
                order.payTime = in.readLong();
                order.message = in.readString();
                list.orders.add(order);
            }
            return list;
        }

        @Override
        public HistoryOrderList[] newArray(int size) {
            return new HistoryOrderList[size];
        }
    };
}
