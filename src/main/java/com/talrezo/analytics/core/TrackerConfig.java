/*
 * init records the application context and token, then gathers device properties only when the
 * token changes. It passes those properties to TrackerSettings, which adds identity fields and
 * caches the JSON sent with each upload. It must be called before CnzzTracker is first used,
 * because that class copies appContext when it loads. The remaining methods forward to
 * TrackerSettings.
 */
package com.talrezo.analytics.core;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.util.HashMap;

public final class TrackerConfig
{
  static Context appContext;
  private static HashMap deviceProperties = new HashMap();

  public static void doNothing()
  {
  }

  public static void resetProtocolVersion()
  {
    TrackerSettings.resetProtocolVersion();
  }

  public static void init(Context context, String token)
  {
    appContext = context;
    // Repeated calls with the same token skip the device scan; setToken ignores a blank token, so
    // the token stays unchanged and this block runs again on the next call.
    if ((TrackerSettings.token == null) || (!TrackerSettings.token.equals(token)))
    {
      TrackerSettings.setToken(token);
      TrackerSettings.setContext(appContext);
      // The first init time is written only once and kept across later calls.
      if (SharedPrefs.getString(appContext, "init_time", null) == null)
      {
        SharedPrefs.putString(appContext, "init_time", "" + System.currentTimeMillis());
      }
      deviceProperties.put("app_version", TrackerCore.getAppVersion(appContext));
      deviceProperties.put("device_brand", Build.BRAND);
      deviceProperties.put("device_version", Build.MODEL);
      // Phone type 0 means no telephony radio, which is reported as a tablet.
      deviceProperties.put("device_type", appContext != null
          ? (((TelephonyManager)appContext.getSystemService("phone")).getPhoneType() == 0 ? "Tablet" : "Phone")
          : null);
      deviceProperties.put("ali_lib", "android");
      deviceProperties.put("os_version", Build.VERSION.RELEASE);
      int height = 0;
      if (appContext != null)
        height = ((WindowManager)appContext.getSystemService("window")).getDefaultDisplay().getHeight();
      deviceProperties.put("screen_height", Integer.valueOf(height));
      int width = 0;
      if (appContext != null)
        width = ((WindowManager)appContext.getSystemService("window")).getDefaultDisplay().getWidth();
      deviceProperties.put("screen_width", Integer.valueOf(width));
      // A missing or non-numeric init_time leaves initial_view_time out.
      try
      {
        deviceProperties.put("initial_view_time", Long.valueOf(Long.parseLong(SharedPrefs.getString(appContext, "init_time", null))));
      }
      catch (Exception exception)
      {
      }
      TrackerSettings.fillDeviceInfo(deviceProperties);
    }
  }

  public static void setLongSessionTimeout()
  {
    TrackerSettings.setLongSessionTimeout();
  }
}
