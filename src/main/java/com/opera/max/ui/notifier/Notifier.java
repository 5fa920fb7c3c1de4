/*
 * Frame layout that shows a small icon while any notifier flag named in its description is enabled
 * in NotifierManager. The description and icon margins come from XML attributes or
 * setDescription(). While attached it is registered on the event bus, so each UpdateEvent re-runs
 * updateVisibility(), which adds the cached icon or removes it by id.
 */
package com.opera.max.ui.notifier;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.opera.max.core.util.EventBus;
import com.drarino.max.R;

public class Notifier extends FrameLayout {

    /**
     * Main-thread handler that defers the first check after attach.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Description of the notifier.
    private String description;

    private View iconView;

    /**
     * Pixel margins, 0 when unset, applied once when the icon is inflated.
     */
    private int topMargin;
    private int rightMargin;

    /**
     * Leaves description null, so no icon shows until setDescription supplies keys.
     */
    public Notifier(Context context) {
        super(context);
    }

    public Notifier(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public Notifier(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    /**
     * Equal strings, both null included, skip the recheck.
     */
    public void setDescription(String desc) {
        if (!TextUtils.equals(description, desc)) {
            this.description = desc;
            updateVisibility();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register(this);

        handler.post(new Runnable() {
            @Override
            public void run() {
                updateVisibility();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping pending runnables keeps a queued check from running after detach.
        handler.removeCallbacksAndMessages(null);
        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(UpdateEvent event) {
        updateVisibility();
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.Notifier, defStyle, 0);
        description = styledAttrs.getString(R.styleable.Notifier_notifier_description);
        topMargin = styledAttrs.getDimensionPixelSize(R.styleable.Notifier_notifier_top, 0);
        rightMargin = styledAttrs.getDimensionPixelSize(R.styleable.Notifier_notifier_right, 0);
        styledAttrs.recycle();
    }

    /**
     * Inflated with this as parent only for layout params, then cached and re-added on each show.
     */
    private View getNotifierIconView() {
        if (iconView == null) {
            iconView = LayoutInflater.from(getContext()).inflate(R.layout.notifier_icon, this, false);
            LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
            lp.topMargin = topMargin;
            lp.rightMargin = rightMargin;
            iconView.setLayoutParams(lp);
        }
        return iconView;
    }

    final void updateVisibility() {
        boolean isOn = NotifierManager.getInstance().isAnyEnabled(description);
        // The inflated icon layout must carry this id, or the lookup never finds it.
        View existingView = findViewById(R.id.notifier_icon);
        if (isOn) {
            if (existingView == null) {
                addView(getNotifierIconView());
            }
        } else {
            if (existingView != null) {
                removeView(existingView);
            }
        }
    }
}
