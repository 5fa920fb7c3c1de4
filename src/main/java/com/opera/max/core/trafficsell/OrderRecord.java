package com.opera.max.core.trafficsell;

/**
 * An order as the sale server records it.
 */
public class OrderRecord {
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
