package com.opera.max.web;

import com.opera.max.core.util.EventBus;
import com.opera.max.util.TurboClient;

/**
 * Hands the messages that arrive on the turbo client's data channels to the app: each is posted
 * on the EventBus, where the code for its channel takes it up.
 */
public final class PushHandler {
    private PushHandler() {
    }

    public static void handleMessage(TurboClient.ChannelMessage message) {
        if (message != null) {
            EventBus.post(message);
        }
    }
}
