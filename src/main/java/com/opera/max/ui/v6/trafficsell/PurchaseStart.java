package com.opera.max.ui.v6.trafficsell;

import android.widget.Toast;

import com.opera.max.core.util.ToastUtils;

/**
 * The purchase step of the sale screen as its menu starts it: no package is chosen yet, so
 * there is nothing to pay and the user is asked to choose one.
 */
public class PurchaseStart {

    void start(SellBaseFragment from) {
        ToastUtils.show(from.getString(SellResources.getStringId("v5_sell_choose_package")),
                Toast.LENGTH_SHORT);
    }
}
