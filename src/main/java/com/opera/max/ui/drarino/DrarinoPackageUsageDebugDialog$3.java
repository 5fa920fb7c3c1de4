/*
 * Handles the cancel click of the usage debug dialog: it hides the content view and dismisses the
 * dialog without writing any usage.
 */
package com.opera.max.ui.drarino;

import android.view.View;

final class DrarinoPackageUsageDebugDialog$3 implements View.OnClickListener {

    final DrarinoPackageUsageDebugDialog dialog;

    DrarinoPackageUsageDebugDialog$3(DrarinoPackageUsageDebugDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.contentView.setVisibility(View.INVISIBLE);
        this.dialog.dismiss();
    }
}
