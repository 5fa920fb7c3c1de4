package com.opera.max.core.trafficsell;

/**
 * The ways a data package can be paid for, as a client names them to the sale service.
 */
public final class PayType {
    public static final String PRIMARY = "primary";
    public static final String SECONDARY = "secondary";

    private PayType() {
    }
}
