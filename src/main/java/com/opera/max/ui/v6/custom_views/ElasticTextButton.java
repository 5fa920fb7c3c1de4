/*
 * Provides an elastic button whose content is three text lines: header, title and subtitle.
 * inflateButtonContent fills the stub with the text layout and keeps references to the three
 * lines. startButtonContentAnim then plays the same 492 ms squash-and-stretch on each line that is
 * visible. The setters show a line for non-empty text and hide it otherwise, which also drops it
 * from the animation. Because the setters use the fields without null checks, the content must be
 * inflated before they are called.
 */
package com.opera.max.ui.v6.custom_views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.opera.max.ui.v2.boost.components.ElasticButton;
import com.drarino.max.R;

public class ElasticTextButton extends ElasticButton {

    private TextView headerView;
    private TextView titleView;
    private TextView subtitleView;

    public ElasticTextButton(Context context) {
        super(context);
    }

    public ElasticTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElasticTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View inflateButtonContent(ViewStub viewStub) {
        // The layout resource has to be set before inflate(), which replaces the stub with that
        // layout and returns its root.
        viewStub.setLayoutResource(R.layout.v6_elastic_text_button_content);
        View view = viewStub.inflate();
        headerView = (TextView) view.findViewById(R.id.v6_text_button_header);
        titleView = (TextView) view.findViewById(R.id.v6_text_button_title);
        subtitleView = (TextView) view.findViewById(R.id.v6_text_button_subtitle);
        return view;
    }

    @Override
    protected void startButtonContentAnim() {
        // Each set stays null when its line is missing or not VISIBLE, so hidden lines are neither
        // built nor started.
        AnimatorSet animHeaderView = null;
        if (headerView != null && headerView.getVisibility() == View.VISIBLE) {
            // Six keyframes over 492 ms give five segments of about 98 ms each. X squeezes to 0.48
            // and recovers through 0.8, 0.8 and 0.9 to 1, while Y dips later, to 0.46 in the third
            // frame, then to 0.85 before settling at 1.
            ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(headerView, "scaleX", 1f, .48f, .8f, .8f, .9f, 1f);
            scaleXUp.setDuration(492L);
            ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(headerView, "scaleY", 1f, .95f, .46f, 1f, .85f, 1f);
            scaleYUp.setDuration(492L);

            animHeaderView = new AnimatorSet();
            // An interpolator set on an AnimatorSet applies to its children, so each keyframe
            // segment changes at a constant rate.
            animHeaderView.setInterpolator(new LinearInterpolator());
            animHeaderView.playTogether(scaleXUp, scaleYUp);
        }
        AnimatorSet animTitleView = null;
        if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
            ObjectAnimator scaleXUp1 = ObjectAnimator.ofFloat(titleView, "scaleX", 1f, .48f, .8f, .8f, .9f, 1f);
            scaleXUp1.setDuration(492L);
            ObjectAnimator scaleYUp1 = ObjectAnimator.ofFloat(titleView, "scaleY", 1f, .95f, .46f, 1f, .85f, 1f);
            scaleYUp1.setDuration(492L);

            animTitleView = new AnimatorSet();
            animTitleView.setInterpolator(new LinearInterpolator());
            animTitleView.playTogether(scaleXUp1, scaleYUp1);
        }
        AnimatorSet animSubtitleView = null;
        if (subtitleView != null && subtitleView.getVisibility() == View.VISIBLE) {
            ObjectAnimator scaleXUp2 = ObjectAnimator.ofFloat(subtitleView, "scaleX", 1f, .48f, .8f, .8f, .9f, 1f);
            scaleXUp2.setDuration(492L);
            ObjectAnimator scaleYUp2 = ObjectAnimator.ofFloat(subtitleView, "scaleY", 1f, .95f, .46f, 1f, .85f, 1f);
            scaleYUp2.setDuration(492L);

            animSubtitleView = new AnimatorSet();
            animSubtitleView.setInterpolator(new LinearInterpolator());
            animSubtitleView.playTogether(scaleXUp2, scaleYUp2);
        }

        // All existing sets start in the same call, so the visible lines pulse together.
        if (animHeaderView != null) {
            animHeaderView.start();
        }
        if (animTitleView != null) {
            animTitleView.start();
        }
        if (animSubtitleView != null) {
            animSubtitleView.start();
        }
    }

    public void setHeader(CharSequence text) {
        headerView.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so either one sets the line to GONE and
        // frees its layout space.
        headerView.setVisibility(TextUtils.isEmpty(text)
                ? View.GONE : View.VISIBLE);
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
        titleView.setVisibility(TextUtils.isEmpty(text)
                ? View.GONE : View.VISIBLE);
    }

    public void setSubtitle(CharSequence text) {
        subtitleView.setText(text);
        subtitleView.setVisibility(TextUtils.isEmpty(text)
                ? View.GONE : View.VISIBLE);
    }

}
