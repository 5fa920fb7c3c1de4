/*
 * Runs on the tracker's handler thread, so all event buffering and upload scheduling happen one
 * message at a time. Message 1001 appends an event to a comma-separated buffer in shared
 * preferences and, once enough events have accumulated, moves the buffer into the private pre-data
 * file. Message 1002 starts an upload thread and posts itself again after sessionTimeout, so
 * uploads repeat for as long as the thread lives. The sending flag, which PreDataCleaner sets,
 * stops the file from being appended while an upload is reading it.
 */
package com.talrezo.analytics.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.json.JSONObject;

final class EventHandler extends Handler
{
  private TrackerCore core;

  EventHandler(TrackerCore core, Looper looper)
  {
    super(looper);
    this.core = core;
  }

  // 1001 stores an event, 1002 starts an upload and schedules the next one
  @Override
  public final void handleMessage(Message message)
  {
    try
    {
      switch (message.what)
      {
      case 1001:
      {
        TrackerCore tracker = this.core;
        JSONObject event = (JSONObject)message.obj;
        // Each event is stored as its JSON followed by a comma; buildPayload later trims the final
        // comma and wraps the list in brackets.
        SharedPrefs.putString(TrackerCore.appContext, "event_info", SharedPrefs.getString(TrackerCore.appContext, "event_info", "") + event.toString() + ",");
        int count = SharedPrefs.getInt(TrackerCore.appContext, "event_count") + 1;
        SharedPrefs.putInt(TrackerCore.appContext, "event_count", count);
        SharedPrefs.getString(TrackerCore.appContext, "event_info", "");
        // With the default threshold of 2, the buffer is flushed every second event; during an
        // upload, events keep piling up in preferences and are flushed by the first event after
        // the upload ends.
        if ((!tracker.sending) && (count >= TrackerSettings.eventThreshold))
        {
          try
          {
            FileInputStream input;
            try
            {
              input = TrackerCore.appContext.openFileInput("alifenxi_predata");
            }
            catch (FileNotFoundException exception)
            {
              input = null;
            }
            if (input != null)
            {
              new StringBuilder("sdk pre file size: ").append(input.available());
              // A file larger than 204800 bytes is deleted before writing, so the new batch starts
              // a fresh file.
              if (input.available() > 204800)
                TrackerCore.appContext.deleteFile("alifenxi_predata");
              input.close();
            }
            // Mode 32768 is Context.MODE_APPEND, so batches written between uploads accumulate in
            // the file.
            FileOutputStream output = TrackerCore.appContext.openFileOutput("alifenxi_predata", 32768);
            output.write(SharedPrefs.getString(TrackerCore.appContext, "event_info", "").getBytes());
            output.close();
          }
          catch (Exception exception)
          {
            exception.printStackTrace();
          }
          // The buffer and counter are cleared even when the file write failed, so that batch is
          // dropped rather than written twice.
          SharedPrefs.putString(TrackerCore.appContext, "event_info", "");
          SharedPrefs.putInt(TrackerCore.appContext, "event_count", 0);
        }
        break;
      }
      case 1002:
      {
        TrackerCore tracker = this.core;
        if (!tracker.sending)
          new PreDataCleaner(tracker).start();
        // Posted whether or not an upload started, which keeps the periodic cycle going.
        tracker.handler.postDelayed(new DelayedRetryTask(tracker), TrackerSettings.sessionTimeout);
        break;
      }
      default:
        break;
      }
      super.handleMessage(message);
    }
    catch (Exception exception)
    {
      // Catching every exception keeps one failing message from stopping the handler thread.
      exception.printStackTrace();
    }
  }
}
