/*
 * A non-cancelable dialog that reports the remaining data, as a formatted size and a package
 * count, and converts that size into counts of three item kinds. show() stores the byte count and
 * package count in static fields and asks BlockDialogActivity to open the dialog by class.
 * onResume builds all the text from those statics each time the dialog comes to the front.
 * isShowing is true between onStart and onStop, and while it is true show() returns false instead
 * of opening another dialog.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.DisplayUtil;
import com.opera.max.ui.v5.theme.ThemeManager;
import com.drarino.max.R;

public class NotifyPkgRemainDialog extends ConfirmDialog {

    /**
     * Static, so it is shared by every instance; only onStart and onStop change it.
     */
    private static boolean isShowing = false;
    
    @InjectView(R.id.msg_content)
    private TextView mContentView;
    @InjectView(R.id.remain_weixin)
    private TextView mRemainWeixin;
    @InjectView(R.id.remain_music)
    private TextView mRemainMusic;
    @InjectView(R.id.remain_book)
    private TextView mRemainBook;
    
    /**
     * Kept static because the dialog is opened by class with no arguments, so show() can pass
     * values only this way.
     */
    private static long remainSize;
    private static int remainCount;

    /**
     * Returns false, and leaves the stored values untouched, while a dialog is already on screen.
     */
    public static synchronized boolean show(Context context, long remain, int totalPkg) {
        if (isShowing) {
            return false;
        }
        remainSize = remain;
        remainCount = totalPkg;
        BlockDialogActivity.showDialog(context, NotifyPkgRemainDialog.class);
        return true;
    }

    @Override
    protected final View createContent(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.v5_dialog_notify_pkg_remain, container, false);
        ButterKnife.inject(this, root);
        setTitle(getString(R.string.v5_remain_title));
        setOkText(getString(R.string.v5_got_it));
        // Only the OK button remains, so the dialog can only be acknowledged.
        hideCancelButton();

        return root;
    }

    @Override
    public final void releaseContent() {
        ButterKnife.reset(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not close the dialog.
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        isShowing = true;
    }
    
    @Override
    public void onStop() {
        super.onStop();
        isShowing = false;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The theme's highlight color is turned into a hex string for the HTML markup in the
        // message resource.
        int textHighlightColor = ThemeManager.getInstance(BoostApplication.getAppContext()).getColorStateList2(1).getDefaultColor();
        String textColorHex = DisplayUtil.toColorHex(textHighlightColor);
        // The format arguments, in order, are the package count as a string, the color hex and the
        // formatted byte size.
        String msg = getResources().getString(R.string.v5_notify_remain_content, "" + remainCount, textColorHex, DataSizeFormatter.formatSize(remainSize));
        mContentView.setText(Html.fromHtml(msg));
        // remaining bytes divided by the size counted for one item of each kind
        int result = (int)(remainSize / 3315286L);
        mRemainWeixin.setText(getResources().getString(R.string.v5_remain_weixin, String.format("%d", result)));
        // Integer division truncates; with 10,000,000 bytes the three lines read 3, 2 and 19.
        result = (int)(remainSize / 4194478L);
        mRemainMusic.setText(getResources().getString(R.string.v5_remain_music, String.format("%d", result)));
        result = (int)(remainSize / 524309L);
        mRemainBook.setText(getResources().getString(R.string.v5_remain_book, String.format("%d", result)));
    }
}
