package com.opera.max.core.net.sell;

/**
 * A question to the sale server: the packages on sale for a phone number.
 */
public class PackageRequest {
    public String number;
}
