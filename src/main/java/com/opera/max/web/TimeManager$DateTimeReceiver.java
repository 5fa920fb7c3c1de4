/*
 * Handles the system date, time and time-zone broadcasts. It always reloads the time format cached
 * in LocaleUtils. If a TimeManager exists, it then reports the kind of change to its listeners as
 * a bit flag.
 */
package com.opera.max.web;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;

import com.opera.max.util.BaseReceiver;

public class TimeManager$DateTimeReceiver extends BaseReceiver {
    private static TimeManager$DateTimeReceiver instance = new TimeManager$DateTimeReceiver();

    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	// refresh the time format cached by LocaleUtils
    	LocaleUtils.timeFormat = DateFormat.getTimeFormat(context);

    	TimeManager tu = TimeManager.peekInstance();
    	if(tu != null) {
    		// Bit 1 marks a date change, 2 a time change and 4 a time-zone change. Each broadcast
    		// sets at most one bit, and other actions notify nobody.
    		int action = 0;
    		if(intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) {
    			action |= 1;
    		}else if(intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
    			action |= 2;
    		}else if(intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
    			action |= 4;
    		}
    		if(action!=0) {
    			TimeManager.notifyListeners(tu, action);
    		}

    	}
    }

}
