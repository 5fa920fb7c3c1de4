package com.opera.max.core.trafficsell;

/**
 * A question to the sale server about the orders of an offer.
 */
public class QueryRequest {
    public String offerId;
}
