package com.opera.max.ui.v2;

import android.content.Context;

import com.opera.max.core.AppSettings;
import com.opera.max.core.util.EventBus;
import com.opera.max.notification.NotificationSettings;

import java.util.Observable;
import java.util.Observer;

/**
 * Settings that a screen watches while it shows them, so that the parts of the app that depend
 * on them follow a change at once.
 */
public final class SettingsWatcher {
    private SettingsWatcher() {
    }

    /** The watched settings. */
    public static final class Setting {
        private Setting() {
        }

        /**
         * The persistent savings notification's switch (AppSettings "show_notification"). While a
         * screen is attached, each change of the switch makes the notification rules check the
         * fixed notification bar again (a NotificationSettings event).
         */
        public static final class SavingsNotificationSetting {
            private static final String KEY = "show_notification";
            private static int attached;
            private static final Observer OBSERVER = new Observer() {
                @Override
                public void update(Observable observable, Object data) {
                    if (KEY.equals(data)) {
                        EventBus.post(new NotificationSettings());
                    }
                }
            };

            private SavingsNotificationSetting() {
            }

            public static synchronized void attach(Context context) {
                if (attached++ == 0) {
                    AppSettings.getInstance().addObserver(OBSERVER);
                }
            }

            public static synchronized void detach(Context context) {
                if (attached > 0 && --attached == 0) {
                    AppSettings.getInstance().deleteObserver(OBSERVER);
                }
            }

            /** Has the fixed notification bar checked again now. */
            public static void refresh(Context context) {
                EventBus.post(new NotificationSettings());
            }
        }
    }
}
