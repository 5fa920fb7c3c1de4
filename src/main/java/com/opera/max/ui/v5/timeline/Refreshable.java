/*
 * A single callback for objects that can reload their content on request.
 */
package com.opera.max.ui.v5.timeline;

public interface Refreshable {
    void refresh();
}
