/*
 * A DataUsageView that shows the saved ratio as a percentage with separately sized digits and
 * percent sign. When neither text size is set, it instead fills the inherited text format with the
 * used and saved sizes. The stats it shows are limited by the app id and the app manager's traffic
 * filter.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import com.opera.max.core.AppManager;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.web.AppStatsFilter;

public class DataSaveRateView extends DataUsageView {

    public DataSaveRateView(Context context) {
        super(context);
    }

    public DataSaveRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void updateText() {
        // A negative size means unset. If either size is set the percentage layout is used, and an
        // unset size falls back to the view's text size.
        if (usedTextSize >= 0 || savedTextSize >= 0) {
            int mainTextSize = (int) usedTextSize;
            if (mainTextSize < 0) {
                mainTextSize = (int) getTextSize();
            }

            int percentSignTextSize = (int) savedTextSize;
            if (percentSignTextSize < 0) {
                percentSignTextSize = (int) getTextSize();
            }

            String percent = "";
            if (showUsed) {
                // Examples: saved 0 gives "0.0". Ratio 0.004 is 0.4%, raised to 1.1, giving "1.1".
                // Ratio 0.2503 is 25.03, whose fraction 0.03 is at most 0.09, giving "25". Ratio
                // 0.257 gives "25.7". Formatting uses the default locale.
                if (usage.getSaved() <= 0) {
                    percent = "0.0";
                } else {
                    float saveRatioPercent = usage.getSaveRatio() * 100;
                    if (saveRatioPercent < 1.1f) {
                        saveRatioPercent = 1.1f;
                    }

                    if (saveRatioPercent - (int) saveRatioPercent <= 0.09f) {
                        percent = String.format("%d", (int) saveRatioPercent);
                    } else {
                        percent = String.format("%.1f", saveRatioPercent);
                    }
                }
            }

            // showSaved controls only the percent sign. With showUsed false and showSaved true the
            // text is just "%", and with both false it is empty with no spans.
            if (showSaved) {
                percent += "%";
            }

            SpannableString spannableString = new SpannableString(percent);

            if (showUsed) {
                // The main size covers every character except the percent sign, which is last
                // when showSaved is set.
                spannableString.setSpan(new AbsoluteSizeSpan(mainTextSize, false), 0,
                        showSaved ? percent.length() - 1 : percent.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (showSaved) {
                spannableString.setSpan(new AbsoluteSizeSpan(percentSignTextSize, false),
                        percent.length() - 1, percent.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            setText(spannableString);

        } else {
            // Each token is replaced wherever it appears in the format.
            String text = textFormat.replace(RateLabel.Used.token, DataSizeFormatter.format(usage.getUsed()));
            text = text.replace(RateLabel.Saved.token, DataSizeFormatter.format(usage.getSaved()));

            setText(text);
        }
    }

    @Override
    protected AppStatsFilter getStatsFilter() {
        return AppStatsFilter.create(getAppId(), AppManager.getInstance(getContext()).getTrafficFilter());
    }
}
