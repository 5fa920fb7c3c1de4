/*
 * Binds the seven child views of a FreeWifiWaveButton by field name: inject finds each id in
 * source and writes the view into the matching field, and reset writes null into the same seven
 * fields. The four ellipse views are the ones the wave animations fade. wifi_info and wifi_signal
 * are the shortcut text and the signal icon, and wave_button is the clickable centre.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;

import com.opera.max.R;

public class FreeWifiWaveButton$$ViewInjector {
  public static void inject(Finder finder, FreeWifiWaveButton target, Object source, boolean debug) {
    View view;
    // The description string names the field the view is meant for, so a failed lookup can report
    // which binding it belongs to.
    view = finder.findRequiredView(source, R.id.ellipse_far_left, "field 'mLeftWaveView1'");
    // Each null check guards only its own field, so one missing view leaves the others bound.
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mLeftWaveView1", view, debug);
    }
    view = finder.findRequiredView(source, R.id.ellipse_near_left, "field 'mLeftWaveView2'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mLeftWaveView2", view, debug);
    }
    view = finder.findRequiredView(source, R.id.ellipse_far_right, "field 'mRightWaveView1'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mRightWaveView1", view, debug);
    }
    view = finder.findRequiredView(source, R.id.ellipse_near_right, "field 'mRightWaveView2'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mRightWaveView2", view, debug);
    }
    view = finder.findRequiredView(source, R.id.wifi_info, "field 'mWifiShortcut'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mWifiShortcut", view, debug);
    }
    view = finder.findRequiredView(source, R.id.wifi_signal, "field 'mWifiSignal'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mWifiSignal", view, debug);
    }
    view = finder.findRequiredView(source, R.id.wave_button, "field 'mWaveButton'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mWaveButton", view, debug);
    }
  }

  /**
   * reset has to name the same fields as inject so that no bound view is kept after unbinding.
   */
  public static void reset(FreeWifiWaveButton target, boolean debug) {
    InjectUtils.setMember(target, target.getClass(), "mLeftWaveView1", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mLeftWaveView2", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mRightWaveView1", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mRightWaveView2", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mWifiShortcut", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mWifiSignal", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mWaveButton", null, debug);
  }
}
