// Stand-in for the com.drarino.a.a ad SDK, written from this app's callers (not the SDK source).
package com.drarino.a.a;

import android.content.Context;

/**
 * Builds an ad loader: a(slotId) sets the slot, a() makes the loader.
 */
public final class f {
    private String slotId;

    public f(Context context) {
    }

    public f a(String slotId) {
        this.slotId = slotId;
        return this;
    }

    public d a() {
        return new d(slotId);
    }
}
