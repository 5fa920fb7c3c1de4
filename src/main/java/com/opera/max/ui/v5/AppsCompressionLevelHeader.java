/*
 * Header view above an app list, with a sort-mode spinner, an app-count text and a button that
 * opens a compression level dialog. onFinishInflate restores the saved sort field from
 * AppSettings, and spinner changes save the new field and notify the sort listener. The dialog's
 * OK result is passed to the compress level listener. The owner sets both listeners and calls
 * setAppCount once the view is inflated; getCurrentSortField gives the position last selected.
 */
package com.opera.max.ui.v5;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.AppSettings;
import com.opera.max.core.util.DisplayUtil;
import com.opera.max.ui.v5.theme.ItemSelectedListener;
import com.opera.max.ui.v5.theme.ThmBgLinearlayout;
import com.opera.max.ui.v5.theme.ThmSpinner;

public class AppsCompressionLevelHeader extends ThmBgLinearlayout {

    /**
     * AppSettings key under which the selected spinner position is stored.
     */
    static String SORT_BY_KEY = "AppsCompressionLevelSortBy";
    private TextView appCountView;
    int sortField;
    SortModeChangeListener sortModeListener;
    CompressLevelListener compressLevelListener;
    public AppsCompressionLevelHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Wiring is skipped in the layout editor, so appCountView is assigned only outside edit
        // mode.
        if(!isInEditMode()) {
            ThmSpinner spinner = (ThmSpinner)findViewById(R.id.v5_apps_header_apptype_combo);
            sortField = AppSettings.getInstance().getInt(SORT_BY_KEY);
            // A saved value outside the spinner's range, such as 5 with three entries, falls back
            // to position 0.
            if(sortField < 0 || sortField >= spinner.getCount())
                sortField = 0;
            spinner.setSelection(sortField);
            spinner.setOnItemSelectedListener(new ItemSelectedListener() {

                @Override
                public final void onItemSelected(int i) {
                    // The listener is told before the value is saved; it can read the new field
                    // through getCurrentSortField.
                    sortField = i;
                    if(sortModeListener != null)
                        sortModeListener.onSortModeChanged();
                    AppSettings.getInstance().putInt(SORT_BY_KEY, sortField);

                }

            });

            findViewById(R.id.v5_apps_header_sort_btn).setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    final CompressionLevelDialog dialog = new CompressionLevelDialog();
                    dialog.setCallback(new DialogResultListener() {

                        @Override
                        public final boolean onDialogResult(DialogResult dialogbutton) {
                            // Only OK with a listener set passes the level chosen in the dialog
                            // on; any other result changes nothing.
                            if(dialogbutton == DialogResult.OK_CLICKED && compressLevelListener != null){
                                compressLevelListener.onCompressLevelChanged(dialog.getLevel());
                            }
                            return false;
                        }

                    });
                    // Casts the context to Activity, so this header must be inflated with an
                    // Activity context.
                    DisplayUtil.showDialog(((Activity)getContext()).getFragmentManager(), dialog);
                }

            });
            appCountView = (TextView)findViewById(R.id.v5_apps_header_app_count);
        }
    }

    /**
     * Formats the count into the string resource; it depends on onFinishInflate having set
     * appCountView.
     */
    public void setAppCount(int i){
        String appCountText = getContext().getResources().getString(R.string.v5_app_compression_app_count, i);
        appCountView.setText(appCountText);
    }

    public void setSortModeChangeListener(SortModeChangeListener listener) {
        sortModeListener = listener;
    }

    public void setCompressLevelListener(CompressLevelListener listener) {
        compressLevelListener = listener;
    }

    public int getCurrentSortField() {
        return sortField;
    }

}
