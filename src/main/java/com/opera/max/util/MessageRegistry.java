/*
 * Holds a list of PayloadMessage objects matched by payload identity. dispatch calls send(0,
 * eventId, 0, payload) on every message in list order. unregister cancels the first match with
 * argument 0 and removes it. invoke cancels that match but keeps it listed. Every method except
 * isEmpty locks on the registry.
 */
package com.opera.max.util;

import java.util.ArrayList;
import java.util.List;

public class MessageRegistry implements ObjectCallback {
    private final List<PayloadMessage> listeners;

    public MessageRegistry() {
        listeners = new ArrayList<PayloadMessage>();
    }

    synchronized public void register(PayloadMessage message) {
        listeners.add(message);
    }

    synchronized public boolean unregister(Object payload){
        for (int i=0; i < listeners.size(); ++i) {
            final PayloadMessage message = listeners.get(i);
            // Compares by reference, so only the exact object given at registration matches.
            if (message.getPayload() == payload) {
                message.cancel(0);
                listeners.remove(i);
                return true;
            }
        }
        return false;
    }

    synchronized public void dispatch(Object payload, int eventId){
        for (PayloadMessage message : listeners) {
            message.send(0, eventId, 0, payload);
        }
    }
    public boolean isEmpty(){
        return listeners.isEmpty();
    }
    @Override
    synchronized public void invoke(Object payload) {
        for (PayloadMessage message : listeners) {
            if (message.getPayload() == payload){
                message.cancel(0);
                break;
            }
        }
    }
}
