/*
 * Records analytics events. It gathers network and identity fields, merges caller properties and
 * stored super properties into one JSON object keyed by the event name, and hands that object to
 * the TrackerCore handler thread as message 1001. Loading the class copies
 * TrackerConfig.appContext and then creates the TrackerCore, which starts its own upload schedule,
 * so TrackerConfig.init must run before this class is first used.
 */
package com.talrezo.analytics.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class CnzzTracker
{
  private static TrackerCore tracker;
  /**
   * Maps an event name to a start time in milliseconds; the next trackEvent for that name turns
   * the entry into a duration field and then removes it.
   */
  private static HashMap eventStartTimes;

  static
  {
    TrackerCore.appContext = TrackerConfig.appContext;
    tracker = new TrackerCore();
    eventStartTimes = new HashMap();
  }

  public static void setSuperProperty(String key, Object value)
  {
    SuperProperties.setSuperProperty(key, value);
  }

  public static void trackEvent(String eventName, HashMap properties)
  {
    HashMap eventData = new HashMap();
    Context ipContext = TrackerConfig.appContext;
    String ip;
    if (ipContext == null)
    {
      ip = null;
    }
    else
    {
      int address = ((WifiManager)ipContext.getSystemService("wifi")).getConnectionInfo().getIpAddress();
      ip = (address & 0xFF) + "." + (address >> 8 & 0xFF) + "." + (address >> 16 & 0xFF) + "." + (address >>> 24);
    }
    eventData.put("ip", ip);
    Context wifiContext = TrackerConfig.appContext;
    // Network type 1 is Wi-Fi.
    eventData.put("wifi", wifiContext != null
        ? (((ConnectivityManager)wifiContext.getSystemService("connectivity")).getNetworkInfo(1).isConnected() ? "true" : "false")
        : null);
    // Uses the stored distinct id if there is one, otherwise the device id.
    eventData.put("distinct_id", SharedPrefs.getString(TrackerConfig.appContext, "distinc_id", TrackerCore.getDeviceId2(TrackerConfig.appContext)));
    if (eventStartTimes.containsKey(eventName))
    {
      eventData.put("duration", Long.valueOf(System.currentTimeMillis() - ((Long)eventStartTimes.get(eventName)).longValue()));
      eventStartTimes.remove(eventName);
    }
    // Caller properties are merged after the built-in fields, so they override those fields; time
    // is set afterwards, so it overrides any caller value.
    if (properties != null)
      eventData.putAll(properties);
    TrackerCore core = tracker;
    // A null or blank name queues nothing, even though the fields were already gathered.
    if ((eventName != null) && (!eventName.trim().equals("")))
    {
      eventData.put("time", Long.valueOf(System.currentTimeMillis()));
      JSONObject event = new JSONObject();
      try
      {
        event.put(eventName, new JSONObject(SuperProperties.toJsonString(eventData)));
        core.handler.sendMessage(core.handler.obtainMessage(1001, event));
      }
      catch (JSONException exception)
      {
        exception.toString();
        exception.printStackTrace();
      }
    }
  }
}
