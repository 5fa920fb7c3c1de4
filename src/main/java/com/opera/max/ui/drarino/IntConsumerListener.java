/*
 * Listener that receives a single int value.
 */
package com.opera.max.ui.drarino;

public interface IntConsumerListener {
    void accept(final int value);
}
