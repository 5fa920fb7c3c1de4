/*
 * Final class with no fields or methods; it declares only the type.
 */
package com.opera.max.wifi;

public final class EmptyHolder {}
