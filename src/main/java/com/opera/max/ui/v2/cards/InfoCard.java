/*
 * Defines a vertical card built from v2_info_card with an icon, a message and two buttons. Every
 * constructor funnels into init, which inflates the layout into this view and keeps the four child
 * views that the setters then write to. The setters only change text, image or visibility, so
 * click handlers have to be attached to the protected buttons by subclasses or callers. Only
 * setSecondaryButtonText turns the left button visible, and nothing here hides it again.
 */
package com.opera.max.ui.v2.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarino.max.R;

/**
 * A card with an icon, a message and two buttons (the secondary on the left, the primary on the
 * right). Subclasses set the buttons up in init.
 */
public class InfoCard extends LinearLayout {
    protected ImageView icon;
    protected TextView message;
    protected Button leftButton;
    protected Button rightButton;

    public InfoCard(Context context) {
        super(context);
        init(context);
    }

    public InfoCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InfoCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint("NewApi")
    public InfoCard(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    /**
     * Uses the constructor's context rather than getContext(). A subclass override runs before the
     * subclass's own field initializers, because it is called from these constructors.
     */
    protected void init(Context context) {
        setOrientation(VERTICAL);
        // Orientation is set first so the inflated children stack vertically; attachToRoot true
        // adds them directly to this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.v2_info_card, this, true);
        icon = (ImageView) findViewById(R.id.v2ctrl_card_icon);
        message = (TextView) findViewById(R.id.v2ctrl_card_message);
        leftButton = (Button) findViewById(R.id.v2ctrl_card_left_button);
        rightButton = (Button) findViewById(R.id.v2ctrl_card_right_button);
    }

    public void setImage(int resId) {
        icon.setImageResource(resId);
    }

    public void setMessage(int resId) {
        message.setText(resId);
    }

    /**
     * BufferType.SPANNABLE makes the TextView keep the text as a Spannable, so its spans can still
     * be changed afterwards.
     */
    public void setStyledMessage(CharSequence text) {
        message.setText(text, TextView.BufferType.SPANNABLE);
    }

    /**
     * The right button is the primary one; its visibility is left as the layout sets it.
     */
    public void setPrimaryButtonText(String text) {
        rightButton.setText(text);
    }

    /** Sets the secondary button's text and shows it. */
    public void setSecondaryButtonText(String text) {
        leftButton.setText(text);
        leftButton.setVisibility(View.VISIBLE);
    }
}
