/*
 * Reacts to the system locale-change broadcast. If LocaleUtils has already been created, it
 * reloads the shared time format and refreshes that instance.
 */
package com.opera.max.web;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;

import com.opera.max.util.BaseReceiver;

public class LocaleUtils$LocaleChangeReceiver extends BaseReceiver {
    private static LocaleUtils$LocaleChangeReceiver instance = new LocaleUtils$LocaleChangeReceiver();

    @Override
    public void onReceive(Context context, Intent intent) {
        // peekInstance never creates the instance, so before anyone obtains LocaleUtils the
        // broadcast does nothing.
        LocaleUtils lu = LocaleUtils.peekInstance();
        if(lu != null) {
            String action = intent.getAction();
            if(action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                // The format is replaced before refresh runs, so anything refreshed picks up the
                // new locale.
                LocaleUtils.timeFormat = DateFormat.getTimeFormat(context);
                lu.refresher.refresh();
            }
        }
    }

}
