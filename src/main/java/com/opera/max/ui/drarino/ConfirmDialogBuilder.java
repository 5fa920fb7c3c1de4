package com.opera.max.ui.drarino;

import android.view.View;

/**
 * Holder of the fields read by ConfirmCheckDialog.create; set them before calling it. The title
 * is empty unless set.
 */
public final class ConfirmDialogBuilder {

    CharSequence title = "";
    public CharSequence message;
    CharSequence detail;
    CharSequence okText;
    CharSequence cancelText;
    CharSequence checkboxText;
    CheckedCallback checkedCallback;
    boolean checked;
    View.OnClickListener okListener;
    View.OnClickListener cancelListener;
}
