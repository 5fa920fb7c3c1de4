/*
 * Horizontal linear layout that adds a text label while any notifier flag named in its description
 * is enabled in NotifierManager, working like Notifier. The description and left margin come from
 * XML attributes or setDescription(). While attached it listens for UpdateEvent on the event bus,
 * and updateVisibility() adds the cached label or removes it by id.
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
import android.widget.LinearLayout;

import com.opera.max.core.util.EventBus;
import com.drarino.max.R;

public class TextLabelNotifier extends LinearLayout {

    /**
     * Defers the first check after attach to the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Description of the notifier.
    private String description;

    private View labelView;

    /**
     * Pixel margin, 0 when unset, applied once when the label is inflated.
     */
    private int leftMargin;

    /**
     * Description stays null, so no label shows until setDescription supplies keys.
     */
    public TextLabelNotifier(Context context) {
        super(context);
    }

    public TextLabelNotifier(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public TextLabelNotifier(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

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
        // Reads the same Notifier styleable, so both views share the description attribute.
        TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.Notifier, defStyle, 0);
        description = styledAttrs.getString(R.styleable.Notifier_notifier_description);
        leftMargin = styledAttrs.getDimensionPixelSize(R.styleable.Notifier_notifier_left, 0);
        styledAttrs.recycle();

        // Only the attribute constructors set orientation; the Context-only one keeps the
        // LinearLayout default.
        setOrientation(LinearLayout.HORIZONTAL);
    }

    private View getNotifierTextLabelView() {
        if (labelView == null) {
            labelView = LayoutInflater.from(getContext()).inflate(R.layout.notifier_text_label, this, false);
            LayoutParams lp = (LayoutParams) labelView.getLayoutParams();
            lp.leftMargin = leftMargin;
            labelView.setLayoutParams(lp);
        }
        return labelView;
    }

    final void updateVisibility() {
        boolean isOn = NotifierManager.getInstance().isAnyEnabled(description);
        // The label layout must carry this id, or the lookup never finds it.
        View existingView = findViewById(R.id.textlabel_notifier);
        if (isOn) {
            if (existingView == null) {
                addView(getNotifierTextLabelView());
            }
        } else {
            if (existingView != null) {
                removeView(existingView);
            }
        }
    }
}
