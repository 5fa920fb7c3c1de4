/*
 * Builds the text for boost results from string and plural resources. Each method returns null
 * when its value falls below the threshold at which the message is worth showing, so callers can
 * try one message and fall back to the next. The byte-based messages format the count through
 * ByteConverter and ByteFormatter and put it into the template at its %1$s placeholder.
 */
package com.opera.max.ui.v2.boost;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.opera.max.core.util.StringUtils;
import com.opera.max.core.util.ByteConverter;
import com.opera.max.core.util.ByteFormatter;
import com.drarino.max.R;

public class BoostMessages {
    public static CharSequence getAllAppsOptimal(Context context) {
        return context.getString(R.string.v2_all_apps_optimal);
    }

    public static CharSequence getBoostStarted(Context context) {
        return context.getString(R.string.v2_boost_button_boost_started);
    }

    public static CharSequence getPressToBoost(Context context) {
        return context.getString(R.string.v2_press_to_boost_apps);
    }

    public static CharSequence getBoostStart(Context context) {
        return context.getString(R.string.v2_boost_button_boost_start);
    }

    public static CharSequence getDataSaved(Context context, long bytesSaved) {
        SpannableStringBuilder message = null;

        // 1024 * 1024 = 1,048,576 bytes. For example, 900,000 saved bytes gives null here, while
        // 2,000,000 gives the formatted saved-data text.
        long minBytes = 1024L * 1024L;
        if (bytesSaved >= minBytes) {
            message = new SpannableStringBuilder(context.getString(R.string.v2_data_saved));
            // The formatted size replaces the literal %1$s marker inside the builder rather than
            // going through String.format.
            StringUtils.replace(message, "%1$s", ByteFormatter.formatBytes(ByteConverter.convert(bytesSaved)),
                    null);
        }

        return message;
    }

    public static CharSequence getBoostedApps(Context context, long bytesSaved, int apps) {
        CharSequence message = null;

        // Needs at least 1024 bytes saved and at least one app, and the same local is reused as
        // the app threshold. For example, 512 bytes gives null, while 5000 bytes over 3 apps gives
        // the plural text for 3.
        long minBytes = 1024L;
        if (bytesSaved >= minBytes) {
            minBytes = 1;
            if (apps >= minBytes) {
                // apps is passed twice: once to pick the plural form and once as the format
                // argument.
                message = context.getResources().getQuantityString(R.plurals.v2_boosted_apps,
                        apps, apps);
            }
        }

        return message;
    }

    public static CharSequence getDataUsed(Context context, long mobileBytes) {
        SpannableStringBuilder message = null;

        // The threshold is lower than in getDataSaved: 1024 bytes is enough to show usage.
        long minBytes = 1024L;
        if (mobileBytes >= minBytes) {
            message = new SpannableStringBuilder(context.getString(R.string.v2_data_used));
            StringUtils.replace(message, "%1$s", ByteFormatter.formatBytes(ByteConverter.convert(mobileBytes)),
                    null);
        }

        return message;
    }

    public static CharSequence getAppsMessage(Context context, int apps, boolean optimallyRunning) {
        CharSequence message = null;

        long minApps = 1;
        // A zero or negative count gives null; otherwise the flag picks the boosted or the
        // boostable plural.
        if (apps >= minApps) {
            if (optimallyRunning) {
                message = context.getResources().getQuantityString(R.plurals.v2_boosted_apps,
                        apps, apps);
            } else {
                message = context.getResources().getQuantityString(R.plurals.v2_boostable_apps,
                        apps, apps);
            }
        }

        return message;
    }

    public static CharSequence getOptimizeButton(Context context, int boostableApps, boolean optimallyRunning) {
        CharSequence message = null;

        long minApps = 1;
        if (boostableApps >= minApps) {
            message = context.getString(R.string.v2_boost_button_boost_optimize);
        }

        return message;
    }
}
