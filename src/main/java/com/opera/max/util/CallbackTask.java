/*
 * Wraps a callback and a payload as a Task whose run passes that payload to the callback's invoke.
 */
package com.opera.max.util;

public class CallbackTask implements Task{
    private final ObjectCallback callback;
    private final Object payload;

    public CallbackTask(ObjectCallback callback, Object payload) {
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public void run() {
        this.callback.invoke(this.payload);
    }
}
