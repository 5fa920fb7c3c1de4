/*
 * Shows a caller's view in a wrap-content popup below an anchor, and tracks per key whether a tip
 * is still pending in the "TipsView" preference store. A tip counts as pending until markTipShown
 * stores false for its key, so callers check isTipPending before showing and mark the tip
 * afterwards.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.opera.max.core.util.PrefStore;

public final class TipPopupWindow extends PopupWindow {

    private final Context context;

    DismissListener listener;

    public TipPopupWindow(Context context, View view) {
        super(context);
        this.context = context;
        setContentView(view);
        setFocusable(true);
        view.requestFocus();

        // The listener is read at dismiss time, so setListener may be called before or after
        // showing, and a null listener is ignored.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
    }

    public final void setListener(DismissListener l) {
        listener = l;
    }

    public static boolean isTipPending(String key) {
        // A key never written reads as true, so it is pending; a null or empty key is never
        // pending.
        return TextUtils.isEmpty(key)
                ? false
                : new PrefStore("TipsView").getBoolean(key, true);
    }

    public static void markTipShown(String tipShownKey) {
        if (!TextUtils.isEmpty(tipShownKey))
            new PrefStore("TipsView").putBoolean(tipShownKey, false);
    }

    private final int[] anchorLocation = new int[2];

    public final void showAt(View anchor, int xOffset, int yOffset) {
        showAsDropDown(anchor, xOffset, yOffset);

    }

}
