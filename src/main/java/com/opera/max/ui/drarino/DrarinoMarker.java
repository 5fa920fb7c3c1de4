/*
 * Empty marker interface declaring no methods or constants.
 */
package com.opera.max.ui.drarino;

public interface DrarinoMarker {
}
