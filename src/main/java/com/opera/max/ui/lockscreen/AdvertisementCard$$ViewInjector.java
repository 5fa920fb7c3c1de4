/*
 * Wires an AdvertisementCard to its layout for ButterKnife. inject looks up two child views and
 * the card's root banner view in source, and stores each child that is found into the card field
 * whose name is given as a string. It also attaches a click handler to the banner view. reset
 * writes null back into the same two fields.
 */
package com.opera.max.ui.lockscreen;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import butterknife.internal.DebouncingOnClickListener;
import com.drarino.max.R;

public class AdvertisementCard$$ViewInjector {
    public static void reset(AdvertisementCard target, boolean checked) {
        InjectUtils.setMember(target, target.getClass(), "mLayout1", null, checked);
        InjectUtils.setMember(target, target.getClass(), "mLayout2", null, checked);
    }

    public static void inject(ButterKnife.Finder finder, final AdvertisementCard target, Object source, boolean checked) {
        View view;
        view = finder.findRequiredView(source, R.id.layout1_00b5, "field 'mLayout1'");
        if (view != null)
            InjectUtils.setMember(target, target.getClass(), "mLayout1", view, checked);
        view = finder.findRequiredView(source, R.id.layout2_00b6, "field 'mLayout2'");
        if (view != null)
            InjectUtils.setMember(target, target.getClass(), "mLayout2", view, checked);
        view = finder.findRequiredView(source, R.id.advertisement_card_00b4, "method 'onClickBanner'");
        if (view != null)
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClickBanner();
                 }
            });
    }
}
