/*
 * Runnable that the TrackerCore constructor posts after sessionTimeout to queue the first message
 * 1002, which starts the recurring upload cycle.
 */
package com.talrezo.analytics.core;

final class DelayedStartTask
  implements Runnable
{
  private TrackerCore core;

  DelayedStartTask(TrackerCore core)
  {
    this.core = core;
  }

  @Override
  public final void run()
  {
    this.core.handler.sendMessage(this.core.handler.obtainMessage(1002));
  }
}
