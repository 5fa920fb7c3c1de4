package com.opera.max.ui.v5;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opera.max.core.util.TrafficLimit;
import com.drarino.max.R;

/**
 * Base of the screens that set a daily period by two times of day, its first (start) and second
 * (end) limit: the network limit and the sleep mode schedule. It shows the title, the summary and
 * a time picker for each limit; OK saves both through setLimits and closes the screen.
 */
public abstract class LimitSettingsBase extends BaseActivity {
    private DrarinoTimePicker firstPicker;
    private DrarinoTimePicker secondPicker;

    protected abstract TrafficLimit getFirstLimit();

    protected abstract TrafficLimit getSecondLimit();

    protected abstract void setLimits(TrafficLimit first, TrafficLimit second);

    protected abstract String getTitleText();

    protected abstract String getSummaryText();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(getTitleText());

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView summary = new TextView(this);
        summary.setText(getSummaryText());
        content.addView(summary);
        firstPicker = addPicker(content, getFirstLimit());
        secondPicker = addPicker(content, getSecondLimit());

        Button ok = new Button(this);
        ok.setText(R.string.dlg_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLimits(new TrafficLimit(firstPicker.getCurrentHour(), firstPicker.getCurrentMinute()),
                        new TrafficLimit(secondPicker.getCurrentHour(), secondPicker.getCurrentMinute()));
                finish();
            }
        });
        content.addView(ok);
        setContentView(content);
    }

    private static DrarinoTimePicker addPicker(LinearLayout parent, TrafficLimit time) {
        DrarinoTimePicker picker = new DrarinoTimePicker(parent.getContext());
        picker.setCurrentHour(time.getHour());
        picker.setCurrentMinute(time.getMinute());
        parent.addView(picker, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return picker;
    }
}
