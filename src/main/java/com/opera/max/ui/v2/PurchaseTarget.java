/*
 * Purchase goal of a page; WebPageClient reports BUY_PACKAGE page loads.
 */
package com.opera.max.ui.v2;

public enum PurchaseTarget {
    NOT_SPECIFIED, BUY_PACKAGE
}
