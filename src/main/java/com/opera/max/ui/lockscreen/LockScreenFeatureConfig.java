package com.opera.max.ui.lockscreen;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public class LockScreenFeatureConfig {

	/**
	 * the max times in one day
	 */
	int oneDayMaxTimes = 1;
	/**
	 * enabled
	 */
	boolean enabled = false;
	/**
	 * allowed hours of the day
	 */
	int startHour = 11;
	int endHour = 22;

	/**
	 * load config object from json
	 */
	void loadFromJson(JSONObject source) {
		// Each key is optional. Missing or out-of-range values keep the current setting.
		if (source != null) {
			enabled = source.optBoolean("on", enabled);
			int hour_begin = source.optInt("time_begin", -1);
			if (hour_begin >= 0 && hour_begin <= 23) {
				startHour = hour_begin;
			}
			int hour_end = source.optInt("time_end", -1);
			if (hour_end >= 0 && hour_end <= 23) {
				endHour = hour_end;
			}
			// Keeps the window non-empty: begin 20 with end 8 becomes 20 to 20.
			if (endHour < startHour) {
				endHour = startHour;
			}
			int oneday_max_times = source.optInt("oneday_max_times", -1);
			if (oneday_max_times >= 0) {
				oneDayMaxTimes = oneday_max_times;
			}
		}
	}

	/**
	 * Check if enabled and the current hour is within the allowed hours
	 */
	final boolean isWithinTime() {
		if (enabled) {
			Calendar time = GregorianCalendar.getInstance();
			int hour_of_day = time.get(Calendar.HOUR_OF_DAY);
			// Both bounds are inclusive whole hours in the device's time zone, so 11 to 22 allows
			// 11:00 through 22:59.
			if (hour_of_day < startHour || hour_of_day > endHour) {
				return false;
			}
			return true;
		}
		return false;
	}
}
