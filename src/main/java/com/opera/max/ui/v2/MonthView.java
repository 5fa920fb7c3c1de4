/*
 * Shows one week of traffic as seven DayView items, one for each day from the start of the week,
 * under a header with the date range and the week number. The previous and next buttons move the
 * week by one through updateDays, which shifts every day card and tells the DayPicker that the
 * range changed. The previous button is hidden once startMillis falls below the threshold
 * 608400000L.
 */
package com.opera.max.ui.v2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opera.max.core.util.TimeSpan;
import com.opera.max.ui.format.DateFormatter;

import java.util.Calendar;
import java.util.GregorianCalendar;
import com.drarino.max.R;

public final class MonthView extends TrafficListAdapter {
    private final TextView rangeText;
    private final String weekFormat;
    private final TextView weekNumberText;
    final DayPicker picker;

    /**
     * Start of the week being shown; item i starts i days later.
     */
    long startMillis;

    public MonthView(DayPicker picker, ViewGroup parent, int type) {
        super(parent.getContext());
        this.picker = picker;
        this.weekFormat = parent.getContext().getString(R.string.str_week_format);
        long now = TimeSpan.getNow();
        this.startMillis = TimeSpan.getStartOfWeek(now);
        // Today is selected at first, so loadItems opens on the current week.
        selectedId = TimeSpan.getStartOfDay(now);
        long currentMillis = startMillis;
        for (int i = 0; i < 7; i++) {
            items.add(new DayView(host, type, currentMillis));
            currentMillis = TimeSpan.addDays(currentMillis, 1);
        }
        promptView = inflater.inflate(R.layout.v2_header_week, parent, false);
        this.rangeText = (TextView) this.promptView.findViewById(R.id.text_week_range);
        this.weekNumberText = (TextView) this.promptView.findViewById(R.id.text_week);
        updateHeader();
        promptView.findViewById(R.id.button_previous_week).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                // Moves back only while at or above the threshold, then hides the
                                // button if the move took it below.
                                if (startMillis >= 608400000L) {
                                    updateDays(TimeSpan.addWeeks(startMillis, -1));
                                }
                                if (startMillis < 608400000L) {
                                    setPrevVisible(false);
                                }
                            }
                        });
        if (startMillis < 608400000L) {
            setPrevVisible(false);
        }
        promptView.findViewById(R.id.button_next_week).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                // Moving forward from below the threshold shows the previous
                                // button again before the week advances.
                                if (startMillis < 608400000L) {
                                    setPrevVisible(true);
                                }
                                updateDays(TimeSpan.addWeeks(startMillis, 1));
                            }
                        });
    }

    @Override
    public final void loadItems() {
        updateDays(TimeSpan.getStartOfWeek(selectedId));
    }

    private void updateDays(long startMillis) {
        // Nothing changes when the target week is already shown.
        if (this.startMillis != startMillis) {
            this.startMillis = startMillis;
            updateHeader();
            for (int i = 0; i < this.items.size(); i++) {
                DayView view = (DayView) this.items.get(i);
                // The parameter moves forward one day per item, so with week start S the cards get
                // S, then S plus one day, up to S plus six days; a card already on its day is not
                // reloaded.
                if (view.startMillis != startMillis) {
                    view.startMillis = startMillis;
                    view.refresh2();
                }
                refreshItem(view, true);
                startMillis = TimeSpan.addDays(startMillis, 1);
            }
            this.picker.onRangeChanged();
        }
    }

    private void updateHeader() {
        String startDate = DateFormatter.format(4, this.startMillis);
        // The range ends six days after the start, covering all seven cards.
        String endDate = DateFormatter.format(4, TimeSpan.addDays(this.startMillis, 6));
        this.rangeText.setText(startDate + " - " + endDate);
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(this.startMillis);
        // Calendar's week number depends on the default locale's rules for the first day of the
        // week and the minimal days in the first week.
        int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        this.weekNumberText.setText(String.format(this.weekFormat, Integer.valueOf(weekOfYear)));
    }

    private void setPrevVisible(boolean flag) {
        View prevButton = this.promptView.findViewById(R.id.button_previous_week);
        // INVISIBLE keeps the button's space so the header layout does not shift; clickability
        // changes with it.
        prevButton.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
        prevButton.setClickable(flag);
    }
}
