/*
 * Background thread that uploads the pre-data file and deletes the file only when sendPayload
 * returns true. It holds the shared sending flag for the whole upload, which blocks both file
 * appends and further uploads.
 */
package com.talrezo.analytics.core;

final class PreDataCleaner extends Thread
{
  private TrackerCore core;

  PreDataCleaner(TrackerCore core)
  {
    this.core = core;
  }

  @Override
  public final void run()
  {
    if (SharedPrefs.hasPendingUpload(TrackerCore.appContext))
    {
      this.core.sending = true;
      if (SharedPrefs.sendPayload(TrackerCore.buildPayload()))
      {
        try
        {
          TrackerCore.appContext.deleteFile("alifenxi_predata");
        }
        catch (Exception exception)
        {
          exception.printStackTrace();
        }
      }
      this.core.sending = false;
    }
  }
}
