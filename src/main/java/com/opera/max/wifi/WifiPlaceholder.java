/*
 * Declares an empty class with no fields or methods.
 */
package com.opera.max.wifi;

public final class WifiPlaceholder {

}
