/*
 * Handles the OK click of the usage debug dialog. It reads the three text boxes, multiplies each
 * value by 1024, writes the results to the slot's traffic package and closes the dialog. Any input
 * that cannot be parsed shows a toast and returns without writing, leaving the dialog open.
 */
package com.opera.max.ui.drarino;

import android.text.TextUtils;
import android.view.View;

import com.opera.max.BoostApplication;
import com.opera.max.core.traffic_package.PackageUsageType;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.util.ToastUtils;

final class DrarinoPackageUsageDebugDialog$2 implements View.OnClickListener {

    final DrarinoPackageUsageDebugDialog dialog;

    DrarinoPackageUsageDebugDialog$2(DrarinoPackageUsageDebugDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Each value starts at Integer.MIN_VALUE and keeps that value when its box is empty or
        // holds -1.
        int TotalUsage = -2147483648;
        int UsedUsage = -2147483648;
        int LefUsage = 0x80000000;
        String TotalUsageText = this.dialog.mTotalUsageInputBox.getText().toString();
        String UsedUsageText = this.dialog.mUsedUsageInputBox.getText().toString();
        String LeftUsageText = this.dialog.mLeftUsageInputBox.getText().toString();

        try{
            // Total must be a whole number: "2" gives 2048, while "2.5" throws and ends in the
            // toast.
            if(!TextUtils.isEmpty(TotalUsageText) && (Integer.parseInt(TotalUsageText) != -1)) {
                TotalUsage = Integer.parseInt(TotalUsageText) * 1024;
            }

            if(!TextUtils.isEmpty(UsedUsageText) && (Float.parseFloat(UsedUsageText) != -1)) {
                // For example, "1.5" gives 1.5 * 1024 = 1536. The int cast drops any fraction, so
                // "0.0005" gives 0.
                UsedUsage = (int)(Float.parseFloat(UsedUsageText) * 1024f);
            }

            if(!TextUtils.isEmpty(LeftUsageText) && (Float.parseFloat(LeftUsageText) != -1)) {
                LefUsage = (int)(Float.parseFloat(LeftUsageText) * 1024f);
            }

        } catch (NumberFormatException e) {
            ToastUtils.show(BoostApplication.getAppContext(), "\u8f93\u5165\u65e0\u6548", 0);
            return ;
        }

        TrafficPackageManager.getInstance().forSlot(this.dialog.slotId).updateUsage(PackageUsageType.SUM, TotalUsage, UsedUsage, LefUsage);
        this.dialog.dismiss();
    }
}
