// Stand-in for the com.drarino.a.a ad SDK, written from this app's callers (not the SDK source).
package com.drarino.a.a;

import java.util.List;

/**
 * Told of the ads a loader got; the list is empty when none was served.
 */
public interface q {
    void a(List<c> ads);
}
