package com.opera.max.core.util;

import android.util.Log;

import de.greenrobot.event.EventBusException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

/**
 * The app-wide event bus: a static front for greenrobot's default bus. Subscribers receive
 * events in their public onEvent, onEventMainThread, onEventBackgroundThread and onEventAsync
 * methods.
 *
 * Registration is forgiving: registering an object twice, or one that has no onEvent methods,
 * is logged and otherwise ignored instead of throwing, and unregistering an object that is not
 * registered does nothing. Views register on attach and unregister on detach, so these cases
 * happen in normal use.
 *
 * The bus calls the onEvent methods by reflection. A public method of a class that is not itself
 * public may only be called that way once it is marked accessible, so for such subscribers the
 * bus's method objects are marked accessible on registration.
 */
public final class EventBus {
    private static final String TAG = "EventBus";

    private static final EventBus instance = new EventBus();

    private EventBus() {
    }

    /**
     * The shared instance, for callers that post tagged events.
     */
    public static EventBus getInstance() {
        return instance;
    }

    public static void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        de.greenrobot.event.EventBus bus = bus();
        // Checked and registered under one lock so two threads cannot register the same object.
        synchronized (EventBus.class) {
            if (bus.isRegistered(subscriber)) {
                return;
            }
            try {
                bus.register(subscriber);
            } catch (EventBusException e) {
                Log.w(TAG, "Not registered: " + subscriber.getClass().getName() + ": " + e.getMessage());
                return;
            }
            if (hasNonPublicClass(subscriber.getClass())) {
                makeHandlersAccessible(bus, subscriber);
            }
        }
    }

    public static void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        de.greenrobot.event.EventBus bus = bus();
        synchronized (EventBus.class) {
            if (bus.isRegistered(subscriber)) {
                bus.unregister(subscriber);
            }
        }
    }

    /**
     * Delivers the event to every subscriber of its class, its superclasses and its interfaces.
     */
    public static void post(Object event) {
        if (event != null) {
            bus().post(event);
        }
    }

    /**
     * Posts an event under a name. The name only identifies the event in the log; subscribers
     * receive the event object as with {@link #post(Object)}.
     */
    public void post(String name, Object event) {
        if (event == null) {
            return;
        }
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "post " + name + ": " + event);
        }
        bus().post(event);
    }

    // True when the subscriber's class or one of its app superclasses is not public.
    private static boolean hasNonPublicClass(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
                break;
            }
            if (!Modifier.isPublic(c.getModifiers())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the bus's method objects for this subscriber accessible, so calling them does not
     * fail with IllegalAccessException. The method objects live in the bus's subscription table,
     * which is read by reflection; if that fails the subscriber stays registered as it is.
     */
    private static void makeHandlersAccessible(de.greenrobot.event.EventBus bus, Object subscriber) {
        try {
            Field tableField = de.greenrobot.event.EventBus.class.getDeclaredField("subscriptionsByEventType");
            tableField.setAccessible(true);
            Map<?, ?> table = (Map<?, ?>) tableField.get(bus);
            Field subscriberField = null;
            Field subscriberMethodField = null;
            Field methodField = null;
            for (Object value : table.values()) {
                for (Object subscription : (List<?>) value) {
                    if (subscriberField == null) {
                        subscriberField = subscription.getClass().getDeclaredField("subscriber");
                        subscriberField.setAccessible(true);
                        subscriberMethodField = subscription.getClass().getDeclaredField("subscriberMethod");
                        subscriberMethodField.setAccessible(true);
                    }
                    if (subscriberField.get(subscription) != subscriber) {
                        continue;
                    }
                    Object subscriberMethod = subscriberMethodField.get(subscription);
                    if (methodField == null) {
                        methodField = subscriberMethod.getClass().getDeclaredField("method");
                        methodField.setAccessible(true);
                    }
                    ((Method) methodField.get(subscriberMethod)).setAccessible(true);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "Handlers of " + subscriber.getClass().getName() + " may not be callable", e);
        }
    }

    private static de.greenrobot.event.EventBus bus() {
        return de.greenrobot.event.EventBus.getDefault();
    }
}
