/*
 * Empty interface; implementing it adds no methods or behaviour.
 */
package com.opera.max.ui.drarino;

public interface DrarinoTag {
}
