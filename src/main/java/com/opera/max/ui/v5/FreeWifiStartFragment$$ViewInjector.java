/*
 * Binds the enable-free-Wi-Fi button of a FreeWifiStartFragment. inject finds the view in source,
 * writes it into the fragment's mEnableWifiButton field and sends its clicks to onEnableWifi.
 * reset writes null back into that field.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;
import butterknife.internal.DebouncingOnClickListener;

import com.opera.max.R;

public class FreeWifiStartFragment$$ViewInjector {
  public static void inject(Finder finder, final FreeWifiStartFragment target, Object source, boolean debug) {
    View view;
    view = finder.findRequiredView(source, R.id.v5_free_wifi_enable_free_wifi, "field 'mEnableWifiButton' and method 'onEnableWifi'");
    // A lookup that yields null skips both the field and the click listener.
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mEnableWifiButton", view, debug);
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public final void doClick(View v) {
            target.onEnableWifi();
          }
        });
    }
  }

  public static void reset(FreeWifiStartFragment target, boolean debug) {
    InjectUtils.setMember(target, target.getClass(), "mEnableWifiButton", null, debug);
  }
}
