/*
 * Dumps the process heap to an hprof file in external storage when the debug view is clicked. The
 * dump runs on a new thread. Changes to the view and the toast naming the file are posted to the
 * view's handler, so the clicked view stays disabled while the dump runs.
 */
package com.opera.max.ui.v2;

import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import com.drarino.max.R;

final class HeapDumpClickListener implements View.OnClickListener {
    final BoostDebugActivity activity;

    HeapDumpClickListener(BoostDebugActivity activity) {
        this.activity = activity;
    }

    HeapDumpClickListener(BoostDebugActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void onClick(View view) {
        // Locale.US keeps the timestamp digits the same whatever the user's locale.
        String date = new SimpleDateFormat("yyyyMMdd_HHmm", Locale.US).format(new Date());
        String fileFormat = "%s/debug-dump-%s.hprof";
        final String filename = String.format(fileFormat, new Object[] {
                        Environment.getExternalStorageDirectory().getAbsolutePath(),
                        date
        });
        // The view's handler runs posted work on the UI thread, where views and toasts must be
        // touched.
        final Handler handler = view.getHandler();
        new Thread(new Runnable() {
            @Override
            public final void run() {
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        view.setEnabled(false);
                    }
                });
                try {
                    Debug.dumpHprofData(filename);
                    String toast = String.format(
                                    view.getResources().getString(R.string.debugmenu_heapdump_toast),
                                    filename);
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            Toast.makeText(view.getContext(), toast, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    // A failed dump is only logged, and no toast is shown.
                    e.printStackTrace();
                }
                // Posted after the try, so the view is enabled again whether or not the dump
                // succeeded.
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        view.setEnabled(true);
                    }
                });
            }
        }).start();
    }
}
