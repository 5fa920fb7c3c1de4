package com.opera.max.core.trafficsell;

/**
 * A purchase to make: the phone number to top up, the product and the way to pay.
 */
public class PayRequest {
    public String phoneNumber;
    public ProductInfo product;
    public String payType;
}
