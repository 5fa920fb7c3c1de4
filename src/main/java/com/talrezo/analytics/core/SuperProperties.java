/*
 * Manages super properties, which are key-value pairs stored as one JSON object under the
 * superproperty preference and merged into every tracked event. setSuperProperty reads that
 * object, updates it and writes it back. toJsonString uses the stored object as the base for an
 * event map, while mapToJson converts a map on its own. Keys found in reservedKeys or in the
 * superproperty_once preference are refused.
 */
package com.talrezo.analytics.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

final class SuperProperties
{
  private static ArrayList reservedKeys = new ArrayList();

  /**
   * Returns the stored object re-serialised, or null when it is missing, blank or not valid JSON,
   * so callers then start from an empty object.
   */
  private static String loadSuperProperties()
  {
    String result = null;
    try
    {
      String stored = SharedPrefs.getString(TrackerSettings.context, "superproperty", null);
      if ((stored != null) && (!stored.trim().equals("")))
        result = new JSONObject(stored).toString();
    }
    catch (JSONException exception)
    {
    }
    return result;
  }

  /**
   * Map keys must be Strings; event values overwrite stored keys they share, and any JSONException
   * returns null for the whole event.
   */
  static String toJsonString(HashMap map)
  {
    String stored = loadSuperProperties();
    JSONObject json;
    if (stored == null)
    {
      json = new JSONObject();
    }
    else
    {
      try
      {
        json = new JSONObject(stored);
      }
      catch (JSONException exception)
      {
        exception.printStackTrace();
        json = new JSONObject();
      }
    }
    try
    {
      for (Map.Entry entry : (Set<Map.Entry>)map.entrySet())
      {
        json.put((String)entry.getKey(), entry.getValue());
      }
    }
    catch (JSONException exception)
    {
      return null;
    }
    return json.toString();
  }

  static void setSuperProperty(String key, Object value)
  {
    JSONObject properties = null;
    // A null or blank key is refused just like a reserved one.
    if ((key != null) && (!key.trim().equals("")) ? reservedKeys.contains(key) : true)
    {
      new StringBuilder().append(key).append(" ERROR: PROPERTY KEY is ALI FEN XI registered");
    }
    else if (isOnceProperty(key))
    {
      new StringBuilder().append(key).append(" ERROR: PROPERTY KEY is REPEAT");
    }
    else
    {
      try
      {
        String stored = SharedPrefs.getString(TrackerSettings.context, "superproperty", null);
        if ((stored != null) && (!stored.trim().equals("")))
          properties = new JSONObject(stored);
        else
          properties = new JSONObject();
        // Setting an existing key replaces its value and keeps all other keys.
        properties.put(key, value);
      }
      catch (JSONException exception)
      {
      }
      new StringBuilder().append("superproperty").append("     ").append(properties.toString());
      SharedPrefs.putString(TrackerSettings.context, "superproperty", properties.toString());
    }
  }

  /**
   * Returns false when the once-property preference is missing, blank or malformed.
   */
  private static boolean isOnceProperty(String key)
  {
    boolean found = false;
    try
    {
      String stored = SharedPrefs.getString(TrackerSettings.context, "superproperty_once", null);
      if ((stored != null) && (!stored.trim().equals("")))
        found = new JSONObject(stored).has(key);
    }
    catch (JSONException exception)
    {
      exception.printStackTrace();
    }
    return found;
  }

  /**
   * Does the same conversion as toJsonString but without the stored super properties; the cached
   * device info is built with it.
   */
  static String mapToJson(HashMap map)
  {
    JSONObject json = new JSONObject();
    try
    {
      for (Map.Entry entry : (Set<Map.Entry>)map.entrySet())
      {
        json.put((String)entry.getKey(), entry.getValue());
      }
    }
    catch (JSONException exception)
    {
      return null;
    }
    return json.toString();
  }
}
