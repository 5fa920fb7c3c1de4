/*
 * Owns the background HandlerThread, the EventHandler bound to it, and the sending flag that
 * EventHandler and PreDataCleaner share. The constructor starts the upload cycle by queuing
 * message 1002 right away when protocolVersion is 101 and after sessionTimeout otherwise.
 * buildPayload reads the pre-data file and combines its comma-separated events with the cached
 * device info into the upload body.
 */
package com.talrezo.analytics.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TrackerCore
{
  static Context appContext;
  /**
   * True only until the constructor posts the delayed start.
   */
  private boolean firstStart;
  boolean sending = false;
  Handler handler;

  TrackerCore()
  {
    this.firstStart = true;
    HandlerThread thread = new HandlerThread("CNZZ_HANDLER");
    thread.start();
    this.handler = new EventHandler(this, thread.getLooper());
    // Both branches lead to message 1002, which reschedules itself, so one start is enough to keep
    // uploads periodic.
    if (TrackerSettings.protocolVersion == 101)
    {
      this.handler.sendMessage(this.handler.obtainMessage(1002));
    }
    else if (this.firstStart)
    {
      this.handler.postDelayed(new DelayedStartTask(this), TrackerSettings.sessionTimeout);
      this.firstStart = false;
    }
  }

  /**
   * Returns null when there is no context or the package is not found.
   */
  public static String getAppVersion(Context context)
  {
    String version = null;
    if (context != null)
    {
      try
      {
        version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
      }
      catch (PackageManager.NameNotFoundException exception)
      {
      }
    }
    return version;
  }

  /**
   * Reads the whole pre-data file into a string using the platform default charset; returns null
   * when the file is absent or reading fails.
   */
  private static String readPreData()
  {
    try
    {
      FileInputStream input;
      try
      {
        input = appContext.openFileInput("alifenxi_predata");
      }
      catch (FileNotFoundException exception)
      {
        return null;
      }
      try
      {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true)
        {
          int read = input.read(buffer);
          if (read == -1)
            break;
          output.write(buffer, 0, read);
        }
        output.close();
        input.close();
        return output.toString();
      }
      catch (IOException exception)
      {
        exception.getMessage();
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    return null;
  }

  /**
   * Returns null unless a token is set, the file has content and the result parses as JSON.
   */
  static String buildPayload()
  {
    String payload = null;
    String deviceInfo = TrackerSettings.getDeviceInfo();
    if (deviceInfo != null)
    {
      String events = readPreData();
      if ((events != null) && (events.length() != 0))
      {
        try
        {
          // Example: file text {"a":{}},{"b":{}}, becomes the array [{"a":{}},{"b":{}}].
          String eventList = events.endsWith(",") ? events.substring(0, events.length() - 1) : events;
          JSONObject body = new JSONObject();
          body.put("device", new JSONObject(deviceInfo));
          body.put("event", new JSONArray("[" + eventList + "]"));
          payload = body.toString();
        }
        catch (JSONException exception)
        {
          exception.printStackTrace();
        }
      }
    }
    return payload;
  }

  /**
   * Returns the telephony device id, or null when no context is given.
   */
  public static String getDeviceId2(Context context)
  {
    return context == null ? null : ((TelephonyManager)context.getSystemService("phone")).getDeviceId();
  }
}
