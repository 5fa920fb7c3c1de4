/*
 * Binds the input dialog's views. inject first runs the ConfirmDialog injector for the inherited
 * fields, then stores the required input box in mInputBox; reset clears both in the same order.
 */
package com.opera.max.ui.drarino;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.opera.max.ui.v5.ConfirmDialog$$ViewInjector;
import com.drarino.max.R;

public class DrarinoInputBoxDialogFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, DrarinoInputBoxDialogFragment target, Object source, boolean view) {
        // The base injector runs first because this fragment also carries the ConfirmDialog
        // fields, which it binds from the same source.
        ConfirmDialog$$ViewInjector.inject(finder, target, source, view);
        View foundView;
        foundView = finder.findRequiredView(source, R.id.drarino_input_box_dialog_fragment_00ee, "field \'mInputBox\'");
        if(foundView != null) {
            InjectUtils.setMember(target, target.getClass(), "mInputBox", foundView, view);
        }

    }

    public static void reset(DrarinoInputBoxDialogFragment target, boolean view) {
        ConfirmDialog$$ViewInjector.reset(target, view);
        InjectUtils.setMember(target, target.getClass(),"mInputBox",null,view);
    }
}
