/*
 * Keeps a locked list of PayloadHandler objects that are matched by payload identity. unregister
 * cancels and removes the first handler whose payload is the very same object. dispatchAll
 * triggers every handler in list order. invoke, the ObjectCallback entry point, cancels the first
 * match but leaves it registered.
 */
package com.opera.max.util;

import java.util.ArrayList;
import java.util.List;

public class HandlerRegistry implements ObjectCallback {
    private final List<PayloadHandler> listeners;

    public HandlerRegistry() {
        listeners = new ArrayList<PayloadHandler>();
    }

    synchronized public void register(PayloadHandler handler) {
        listeners.add(handler);
    }

    synchronized public boolean unregister(Object payload) {
        for (int i=0; i < listeners.size(); ++i) {
            final PayloadHandler message = listeners.get(i);
            if (message.getPayload() == payload) {
                message.cancel();
                listeners.remove(i);
                return true;
            }
        }
        return false;
    }

    synchronized public void dispatchAll(){
        for (PayloadHandler handler : listeners) {
            handler.trigger();
        }
    }

    @Override
    synchronized public void invoke(Object payload) {
        for (PayloadHandler handler : listeners) {
            // Matching uses ==, so an equal but distinct payload object finds no handler.
            if (handler.getPayload() == payload){
                handler.cancel();
                break;
            }
        }
    }
}
