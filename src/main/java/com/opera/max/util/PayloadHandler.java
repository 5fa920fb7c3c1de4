/*
 * Adds a fixed payload to a LooperHandler, optionally bound to a given Looper, so registries can
 * find handlers by that payload.
 */
package com.opera.max.util;

import android.os.Looper;

public abstract class PayloadHandler extends LooperHandler {
    private final Object payload;

    public PayloadHandler(Object payload) {
        this.payload = payload;
    }

    public PayloadHandler(Object payload, Looper looper) {
        super(looper);
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }
}
