/*
 * Parses the raw do_app_ratings resource into a map keyed by each line's first field, whose value
 * is a pair of floats from the second and third fields. An IOException ends parsing early, and the
 * map is returned with whatever was read before it.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.util.Pair;

import com.opera.max.R;
import com.opera.max.core.util.LineReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public final class AppRatingLoader {
	public static Map<String, Pair<Float, Float>> readRatings(Context context) {
		Map<String, Pair<Float, Float>> appRatings = new HashMap<String, Pair<Float, Float>>();
		LineReader lineReader = null;
		try {
			lineReader = new LineReader(new InputStreamReader(context.getResources()
					.openRawResource(R.raw.do_app_ratings)));

			String[] fields;
			while ((fields = lineReader.readFields()) != null) {
				// A key that appears again replaces the earlier pair.
				appRatings.put(fields[0],
						new Pair<Float, Float>(Float.valueOf(fields[1]), Float.valueOf(fields[2])));
			}
		} catch (IOException e) {} finally {
			try {
				lineReader.reader.close();
			} catch (IOException e) {}
		}

		return appRatings;
	}
}
