/*
 * Inflates the plane layout into this RelativeLayout and builds two endless reversing animations
 * in every constructor. The whole view moves 10 px down and back every 500 ms. The fire image
 * fades between alpha 0.1 and 1 every 200 ms. onDraw calls start() on both animations on each draw
 * pass.
 */
package com.opera.max.ui.v6.memoryclean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarino.max.R;

public class MemoryCleanShortcutPlane extends RelativeLayout {

    private TranslateAnimation flyAnimation;
    private AlphaAnimation flickerAnimation;

    public MemoryCleanShortcutPlane(Context context) {
        super(context);
        initAnimations();
    }

    public MemoryCleanShortcutPlane(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    public MemoryCleanShortcutPlane(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations();
    }

    @SuppressLint("NewApi")
    public MemoryCleanShortcutPlane(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAnimations();
    }


    private void initAnimations() {
        View
        fireView = View.inflate(getContext(), R.layout.v6_memory_clean_shortcut_plane, this);
        ImageView ivFire = (ImageView) fireView.findViewById(R.id.ic_fire);

        int[] location = new int[2];
        // The on-screen location is read during construction, and these values become the
        // animation's pixel offsets.
        getLocationOnScreen(location);
        int startX = location[0];
        int startY = location[1];

        // From and to X are equal, so the motion is vertical only, between startY and startY + 10
        // px.
        flyAnimation = new TranslateAnimation(startX, startX, startY, startY + 10);
        flyAnimation.setDuration(500);
        flyAnimation.setRepeatCount(Animation.INFINITE);
        // REVERSE with INFINITE repeats makes each cycle play forward and then backward, a bob
        // rather than a jump back to the start.
        flyAnimation.setRepeatMode(Animation.REVERSE);
        setAnimation(flyAnimation);

        flickerAnimation = new AlphaAnimation(0.1f, 1);
        flickerAnimation.setDuration(200);
        flickerAnimation.setRepeatCount(Animation.INFINITE);
        flickerAnimation.setRepeatMode(Animation.REVERSE);
        ivFire.setAnimation(flickerAnimation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        flyAnimation.start();
        flickerAnimation.start();
    }
}
