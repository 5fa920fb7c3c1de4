/*
 * Binds the fragment's four view fields to views found in a source by resource id, and clears them
 * again. inject looks up each view as required and passes any non-null result to
 * InjectUtils.setMember by field name. reset sets the same four names to null, so the two methods
 * must stay in step whenever a binding is added or removed.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import com.drarino.max.R;

public class FreeWifiMainFragment$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, FreeWifiMainFragment target, Object source, boolean debug)
    {
        View view;
        view = finder.findRequiredView(source, R.id.freewifi_list, "field 'mWifiListView'");
        // The null check lets a lookup that returns nothing leave the field as it was, rather than
        // overwrite it with null.
        if (view != null)
        {
            InjectUtils.setMember(target, target.getClass(), "mWifiListView", view, debug);
        }
        view = finder.findRequiredView(source, R.id.freewifi_waves, "field 'mWifiWaveButton'");
        if (view != null)
        {
            InjectUtils.setMember(target, target.getClass(), "mWifiWaveButton", view, debug);
        }
        view = finder.findRequiredView(source, R.id.wifi_result_view_01d3, "field 'mWifiResultView'");
        if (view != null)
        {
            InjectUtils.setMember(target, target.getClass(), "mWifiResultView", view, debug);
        }
        view = finder.findRequiredView(source, R.id.free_wifi_connect_status, "field 'mWifiConnectStatusView'");
        if (view != null)
        {
            InjectUtils.setMember(target, target.getClass(), "mWifiConnectStatusView", view, debug);
        }
    }

    public static void reset(FreeWifiMainFragment target, boolean debug)
    {

        InjectUtils.setMember(target, target.getClass(), "mWifiListView", null, debug);

        InjectUtils.setMember(target, target.getClass(), "mWifiWaveButton", null, debug);

        InjectUtils.setMember(target, target.getClass(), "mWifiResultView", null, debug);

        InjectUtils.setMember(target, target.getClass(), "mWifiConnectStatusView", null, debug);
    }
}
