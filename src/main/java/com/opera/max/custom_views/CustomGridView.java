/*
 * A GridView that always measures its height against a huge AT_MOST limit. It therefore takes the
 * height of all its rows instead of the height offered by its parent.
 */
package com.opera.max.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The incoming height spec is discarded. The value is shifted right by 2 because the top two
     * bits of a MeasureSpec encode the mode, and a larger size would overflow into them.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 使用AT_MOST和极大的高度，让GridView按全部内容的高度测量
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
