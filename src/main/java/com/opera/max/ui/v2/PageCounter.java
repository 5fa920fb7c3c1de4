/*
 * Declares one method, count, that returns an int to its callers.
 */
package com.opera.max.ui.v2;

public interface PageCounter {
    int count();
}
