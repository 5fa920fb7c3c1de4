/*
 * Holds the tracker's shared static settings: context, token, timing, event threshold, protocol
 * version and the cached device-info JSON. fillDeviceInfo adds os, sdk, device id and token to the
 * map built by TrackerConfig.init, then caches it as JSON. getDeviceInfo returns that cache and
 * builds it lazily when it is empty. It returns null while no token is set, and buildPayload then
 * produces nothing to upload.
 */
package com.talrezo.analytics.core;

import android.content.Context;

import java.util.HashMap;

final class TrackerSettings
{
  static Context context;
  static String baseUrl = "http://a.talrezo.com/mobileTrackCompress/";
  static String token;
  /**
   * Milliseconds between upload attempts: 90 s by default and 900 s after setLongSessionTimeout.
   */
  static int sessionTimeout = 90000;
  static int protocolVersion = 102;
  /**
   * Event count at which the preference buffer is moved to the pre-data file.
   */
  static int eventThreshold = 2;
  private static String cachedDeviceInfo = null;

  static void resetProtocolVersion()
  {
    protocolVersion = 102;
  }

  public static void setContext(Context newContext)
  {
    context = newContext;
  }

  static void setToken(String newToken)
  {
    // A null or blank token leaves the current token unchanged.
    if ((newToken != null) && (!newToken.trim().equals("")))
    {
      token = newToken;
      new StringBuilder("sToken ").append(token);
    }
  }

  public static void fillDeviceInfo(HashMap map)
  {
    map.put("os", "android");
    map.put("sdk", "cnzz2.0");
    map.put("did", TrackerCore.getDeviceId2(context));
    map.put("token", token);
    cachedDeviceInfo = SuperProperties.mapToJson(map);
  }

  static void setLongSessionTimeout()
  {
    sessionTimeout = 900000;
  }

  static String getDeviceInfo()
  {
    String deviceInfo;
    if ((token != null) && (!token.trim().equals("")))
    {
      if ((cachedDeviceInfo == null) || (cachedDeviceInfo.trim().equals("")))
      {
        HashMap map = new HashMap();
        map.put("os", "android");
        map.put("sdk", "cnzz2.0");
        map.put("did", TrackerCore.getDeviceId2(context));
        map.put("token", token);
        cachedDeviceInfo = SuperProperties.mapToJson(map);
        new StringBuilder("deviceInfo: ").append(cachedDeviceInfo);
      }
      deviceInfo = cachedDeviceInfo;
    }
    else
    {
      deviceInfo = null;
    }
    return deviceInfo;
  }
}
