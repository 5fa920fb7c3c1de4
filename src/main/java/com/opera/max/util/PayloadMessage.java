/*
 * Attaches a fixed payload to PayloadBase so registries can match messages by it.
 */
package com.opera.max.util;

public abstract class PayloadMessage extends PayloadBase {
    private final Object payload;

    public PayloadMessage(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }
}
