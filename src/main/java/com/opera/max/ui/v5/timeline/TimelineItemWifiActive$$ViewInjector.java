/*
 * Finds the message child of a TimelineItemWifiActive through the finder and passes it to
 * InjectUtils.setMember as mMessage; reset passes null for the same field name.
 */
package com.opera.max.ui.v5.timeline;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import com.drarino.max.R;

// This class is generated. Every change made to the file *will* be lost!
public class TimelineItemWifiActive$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final TimelineItemWifiActive target, Object source, boolean view)
  {
    View localView = finder.findRequiredView(source, R.id.message_0253, "field 'mMessage'");
    // The field is only assigned when the lookup returns a view.
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mMessage", localView, view);
    }
  }
  
  public static void reset(TimelineItemWifiActive target, boolean view)
  {
    InjectUtils.setMember(target, target.getClass(), "mMessage", null, view);
  }
}
