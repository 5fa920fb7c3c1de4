/*
 * DataUsageView variant that renders the used and saved byte counts through an ImageFont, so the
 * digits of each number can have their own size and vertical alignment. init reads the two
 * alignments from the DataUsageView styleable and, in the layout editor only, builds a sample from
 * random values. updateImageFont does the same build from mDataUsage and keeps the result in
 * mImageFont for onMeasure. Both paths append a Used segment and a Saved segment through
 * appendSegment, which records the character ranges of styled digits, and then resize every
 * character in those ranges.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Pair;

import com.drarino.max.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ImageFontDataUsageView extends DataUsageView {

    protected com.opera.max.ui.v5.imagefont.ImageFont mImageFont;

    /**
     * Alignment codes as mapped by toAlignment: 0 is top, 1 is centre, 2 or any other value is
     * bottom. Both default to centre.
     */
    protected int mUsedAlignment;
    protected int mSavedAlignment;

    public ImageFontDataUsageView(Context context) {
        super(context);

        mUsedAlignment = 1; // center
        mSavedAlignment = 1; // center
        init(context, null);
    }

    public ImageFontDataUsageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mUsedAlignment = 1; // center
        mSavedAlignment = 1; // center
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.DataUsageView);
            // Indices 4 and 5 of the styleable hold the used and saved alignments. If an attribute
            // is absent, the centre default is kept.
            mUsedAlignment = a.getInt(4,
                    mUsedAlignment);
            mSavedAlignment = a.getInt(
                    5, mSavedAlignment);
            a.recycle();
        }

        if (isInEditMode()) {
            // A negative digit size means none was set, so the view's text size is used instead.
            int userDataDigitSize = (int) mUsedDigitSize;
            if (userDataDigitSize < 0) {
                userDataDigitSize = (int) getTextSize();
            }

            int savedDigitSize = (int) mSavedDigitSize;
            if (savedDigitSize < 0) {
                savedDigitSize = (int) getTextSize();
            }

            List<Pair<Integer, Integer>> userRangs = new ArrayList<Pair<Integer, Integer>>();
            List<Pair<Integer, Integer>> savedRangs = new ArrayList<Pair<Integer, Integer>>();

            StringBuilder sb = new StringBuilder();

            Random random = new Random();
            // Random values from 0 to Integer.MAX_VALUE - 1 only give the editor preview something
            // to lay out.
            long userData = random.nextInt(Integer.MAX_VALUE);
            long savedData = random.nextInt(Integer.MAX_VALUE);

            String uData = formatValue(userData);
            String sData = formatValue(savedData);
            String uUnit = formatUnit(userData);
            String sUnit = formatUnit(savedData);

            // The inner call appends the Used segment and its result feeds the outer call, which
            // appends the Saved segment, so Used always comes first. Both calls add [start, end)
            // index ranges to userRangs and savedRangs.
            sb = appendSegment(userRangs, savedRangs, appendSegment(userRangs, savedRangs, sb,
                    DataUsageToken.Used.placeholder, uData, uUnit, mUsedDigitsStyled, mSavedDigitsStyled), DataUsageToken.Saved.placeholder,
                    sData, sUnit, mUsedDigitsStyled, mSavedDigitsStyled);

            // The preview is only set as text. mImageFont stays null, so onMeasure uses the
            // default measurement.
            com.opera.max.ui.v5.imagefont.ImageFont imageFont = new com.opera.max.ui.v5.imagefont.ImageFont(getContext(), sb);

            imageFont.setFontSize(getTextSize());

            if (mUsedDigitsStyled) {
                for (Pair<Integer, Integer> range : userRangs) {
                    // Every index in a range gets the digit size and alignment; for example, the
                    // range (3, 6) resizes characters 3, 4 and 5.
                    for (int i = range.first; i < range.second; ++i) {
                        imageFont.setDigitSize(i, userDataDigitSize,
                                toAlignment(mUsedAlignment));
                    }
                }
            }

            if (mSavedDigitsStyled) {
                for (Pair<Integer, Integer> range : savedRangs) {
                    for (int i = range.first; i < range.second; ++i) {
                        imageFont.setDigitSize(i, savedDigitSize,
                                toAlignment(mSavedAlignment));
                    }
                }
            }

            setText(imageFont);

        }
    }

    /**
     * Rebuilds the text from mDataUsage, so it needs mDataUsage to be set. Unlike the editor path,
     * it keeps the ImageFont in mImageFont for onMeasure and requests a layout, because the text's
     * size can change with the numbers.
     */
    @Override
    protected final void updateImageFont() {
        int userDataDigitSize = (int) mUsedDigitSize;
        if (userDataDigitSize < 0) {
            userDataDigitSize = (int) getTextSize();
        }

        int savedDigitSize = (int) mSavedDigitSize;
        if (savedDigitSize < 0) {
            savedDigitSize = (int) getTextSize();
        }

        List<Pair<Integer, Integer>> userRangs = new ArrayList<Pair<Integer, Integer>>();
        List<Pair<Integer, Integer>> savedRangs = new ArrayList<Pair<Integer, Integer>>();

        StringBuilder sb = new StringBuilder();

        long userData = mDataUsage.getUsedBytes();
        long savedData = mDataUsage.getSavedBytes();

        String uData = formatValue(userData);
        String sData = formatValue(savedData);
        String uUnit = formatUnit(userData);
        String sUnit = formatUnit(savedData);

        sb = appendSegment(userRangs, savedRangs, appendSegment(userRangs, savedRangs, sb, DataUsageToken.Used.placeholder,
                uData, uUnit, mUsedDigitsStyled, mSavedDigitsStyled), DataUsageToken.Saved.placeholder, sData, sUnit,
                mUsedDigitsStyled, mSavedDigitsStyled);

        mImageFont = new com.opera.max.ui.v5.imagefont.ImageFont(getContext(), sb);

        mImageFont.setFontSize(getTextSize());

        if (mUsedDigitsStyled) {
            for (Pair<Integer, Integer> range : userRangs) {
                for (int i = range.first; i < range.second; ++i) {
                    mImageFont.setDigitSize(i, userDataDigitSize,
                            toAlignment(mUsedAlignment));
                }
            }
        }

        if (mSavedDigitsStyled) {
            for (Pair<Integer, Integer> range : savedRangs) {
                for (int i = range.first; i < range.second; ++i) {
                    mImageFont.setDigitSize(i, savedDigitSize,
                            toAlignment(mSavedAlignment));
                }
            }
        }

        setText(mImageFont);

        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until updateImageFont has run, the normal text measurement applies.
        if (mImageFont == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The view takes the ImageFont's own width and height, ignoring the parent's measure
        // specs.
        int width = mImageFont.getWidth();
        int height = mImageFont.getHeight();

        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Any code other than 0 or 1 falls through to bottom; for example, 7 gives AIS_ALIGN_BOTTOM.
     */
    private static com.opera.max.ui.v5.imagefont.ImageAlignment toAlignment(int align) {
        com.opera.max.ui.v5.imagefont.ImageAlignment alignment;
        switch (align) {
            case 0: // AIS_ALIGN_TOP
                alignment = com.opera.max.ui.v5.imagefont.ImageAlignment.AIS_ALIGN_TOP;
                break;
            case 1: // AIS_ALIGN_CENTER
                alignment = com.opera.max.ui.v5.imagefont.ImageAlignment.AIS_ALIGN_CENTER;
                break;
            case 2: // AIS_ALIGN_BOTTOM
            default:
                alignment = com.opera.max.ui.v5.imagefont.ImageAlignment.AIS_ALIGN_BOTTOM;
                break;
        }
        return alignment;
    }

}
