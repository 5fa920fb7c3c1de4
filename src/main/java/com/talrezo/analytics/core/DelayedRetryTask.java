/*
 * Runnable that queues message 1002 on the tracker's handler; handling that message starts an
 * upload and posts a new instance after sessionTimeout.
 */
package com.talrezo.analytics.core;

final class DelayedRetryTask
  implements Runnable
{
  private TrackerCore core;

  DelayedRetryTask(TrackerCore core)
  {
    this.core = core;
  }

  @Override
  public final void run()
  {
    this.core.handler.sendMessage(this.core.handler.obtainMessage(1002));
  }
}
