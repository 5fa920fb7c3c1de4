/*
 * Text view showing how many installed apps have a saving rating and their average saving as a
 * percentage. The format string comes from the AppSavePredict styleable or from setTextFormat and
 * holds App and Saved placeholders. onFinishInflate reads the ratings through AppRatingLoader,
 * keeps each listed app that has a rating, averages their saved values into mAverageSaved and
 * calls updateText. In the layout editor the raw format string is shown instead.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Pair;

import com.opera.max.ui.v5.theme.ThmTextView;
import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;
import com.drarino.max.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppSavePredictView extends ThmTextView {

    /**
     * The default shows the app count and the saving, separated by a colon, unless an attribute
     * overrides it.
     */
    protected String mTextFormat = SavePredictToken.App.placeholder + ":" + SavePredictToken.Saved.placeholder;
    private List<AppSavePrediction> mPredictions;
    private float mAverageSaved = 0;

    public AppSavePredictView(Context context) {
        super(context);

        readAttributes(context, null);
    }

    public AppSavePredictView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    public void setTextFormat(String str) {
        if (!mTextFormat.equals(str)) {
            mTextFormat = str;
            updateText();
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.AppSavePredict);
            // Index 0 of the styleable holds the format. If that attribute is absent, the default
            // format is kept.
            String savedString = a.getString(0);
            if (savedString != null)
                mTextFormat = savedString;
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            setText(mTextFormat);
        } else {
            Context ctx = getContext();
            Map<String, Pair<Float, Float>> m = AppRatingLoader.readRatings(ctx);
            List<AppSavePrediction> a = new ArrayList<AppSavePrediction>();
            ApplicationManager manager = ApplicationManager.getInstance();
            for (AppInfo ai : manager.getAllApps()) {
                // Skips apps that are not installed and system apps that are hidden. Because &&
                // binds tighter than ||, a visible system app is kept.
                if (!ai.isInstalled() || ai.isSystemApp() && ai.isHidden())
                    continue;
                String pkg = ai.getPackageName();
                if (m.containsKey(pkg))
                    a.add(new AppSavePrediction(ai, m.get(pkg).first, m.get(pkg).second));
            }
            mPredictions = a;
            // Each saved value is divided by the count before it is added, which gives the mean;
            // for example, savings of 40 and 20 give 20 + 10 = 30. With no apps the loop body
            // never runs, so no division happens.
            int totalNum = mPredictions.size();
            for (AppSavePrediction pr : mPredictions) {
                mAverageSaved += pr.saved / totalNum;
            }
            updateText();
        }
    }

    private void updateText() {
        // The count is 0 until predictions exist. The average is truncated to an int and followed
        // by a percent sign, so 37.8 prints as "37%". Locale.ENGLISH keeps the digits ASCII.
        String str = mTextFormat.replace(SavePredictToken.App.placeholder,
                String.format(Locale.ENGLISH, "%d", mPredictions != null ? mPredictions.size() : 0));
        str = str.replace(SavePredictToken.Saved.placeholder,
                String.format(Locale.ENGLISH, "%d%%", (int) mAverageSaved));
        setText(str);
    }
}
