/*
 * A frame layout card that binds its views after inflation and finishes the hosting activity when
 * the back view is clicked.
 */
package com.opera.max.ui.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;
import com.opera.max.R;

public class OptimizeResultCard extends FrameLayout {
    public OptimizeResultCard(Context context) {
        super(context);
    }

    public OptimizeResultCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptimizeResultCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
    }

    @OnClick(R.id.back)
    protected void onClickBack() {
        // The cast needs an Activity context; with any other Context, a back click throws
        // ClassCastException.
        Activity a = (Activity)getContext();
        a.finish();
    }


}
