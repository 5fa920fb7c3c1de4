/*
 * Declares a single-method callback that receives one untyped payload object.
 */
package com.opera.max.util;

public interface ObjectCallback {
    void invoke(Object payload);
}
