/*
 * Looks up the message child of a TimelineItemNoConnection and passes it to InjectUtils.setMember
 * under the field name mMessage; reset passes null under that same name.
 */
package com.opera.max.ui.v5.timeline;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import com.drarino.max.R;

// This class is generated. Every change made to the file *will* be lost!
public class TimelineItemNoConnection$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final TimelineItemNoConnection target, Object source, boolean view)
  {
    View localView = finder.findRequiredView(source, R.id.message_024e, "field 'mMessage'");
    // A null lookup result skips the assignment and leaves mMessage as it was.
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mMessage", localView, view);
    }
  }
  
  public static void reset(TimelineItemNoConnection target, boolean view)
  {
    InjectUtils.setMember(target, target.getClass(), "mMessage", null, view);
  }
}
