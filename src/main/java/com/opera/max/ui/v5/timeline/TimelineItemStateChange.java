/*
 * Timeline row marking a change of status, with a time stamp, a segment line, a tinted icon, a
 * title and a prompt. setStatus formats the time on every call. It rebuilds the rest through
 * updateViews only when something that affects those views differs from the stored state, then
 * stores the new values. While attached, the view listens on EventBus for theme changes and
 * replays the stored state through updateViews so the colors follow the theme. onFinishInflate
 * must have bound the child views before setStatus or a theme event touches them.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.R;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.StringUtils;
import com.opera.max.web.LocaleUtils;
import com.opera.max.ui.v5.theme.ThemeChangedEvent;

public class TimelineItemStateChange extends LinearLayout {

    @InjectView(R.id.v5_timeline_stamp)
    private TextView mStamp;

    @InjectView(R.id.v5_timeline_state_segment)
    private TimelineSegment mSegment;

    @InjectView(R.id.v5_timeline_state_image)
    private ImageView mImage;

    @InjectView(R.id.v5_timeline_state_title)
    private TextView mTitle;

    @InjectView(R.id.v5_timeline_state_prompt)
    private TextView mPrompt;

    /**
     * Last state and neighbor flags passed to setStatus. A null status means nothing has been
     * drawn yet, which forces the first updateViews and turns theme events into no-ops until then.
     */
    private TimelineState status;
    private boolean leftActive;
    private boolean rightActive;

    public TimelineItemStateChange(Context context) {
        super(context);
    }

    public TimelineItemStateChange(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimelineItemStateChange(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
    }

    public final void setStatus(TimelineState state, boolean leftActive, boolean rightActive) {
        SpannableString spannableTimestamp = LocaleUtils.formatTimeWithMarker(getContext(), state.getTimestamp());

        // Don't refresh the text until the time really changes
        if (!StringUtils.areEqual(spannableTimestamp.toString(), mStamp.getText().toString())) {
            mStamp.setText(spannableTimestamp, TextView.BufferType.SPANNABLE);
        }

        // Only the type, the compressed flag and the two neighbor flags decide what updateViews
        // shows. A new state that differs only in its timestamp, for example the same SAVINGS type
        // and compressed flag a minute later, skips the rebuild.
        if (this.status == null ||
                this.leftActive != leftActive ||
                this.rightActive != rightActive ||
                this.status.getType() != state.getType() ||
                this.status.isCompressed() != state.isCompressed()) {
            updateViews(state, leftActive, rightActive);
        }

        // Stored even when nothing was rebuilt, so the next call compares against the latest state
        // and a theme event replays it.
        this.status = state;
        this.leftActive = leftActive;
        this.rightActive = rightActive;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops theme events from reaching a view that is off screen; it
        // pairs with the register call in onAttachedToWindow.
        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(ThemeChangedEvent event) {
        if (status != null) {
            updateViews(status, leftActive, rightActive);
        }
    }

    private void updateViews(TimelineState state, boolean leftActive, boolean rightActive) {
        boolean compressed = state.isCompressed();

        // An active side maps to null and an inactive side to INACTIVE before both go to
        // SegmentProps.forStatus.
        SegmentState leftState = leftActive ? null : SegmentState.INACTIVE;
        SegmentState rightState = rightActive ? null : SegmentState.INACTIVE;

        // Cleared first because only the SAVINGS branch sets a tint; without this a ROAMING or
        // WIFI icon would keep the SAVINGS color from an earlier update.
        mImage.clearColorFilter();

        switch (state.getType()) {
            case SAVINGS:
                mSegment.setProps(SegmentProps.forStatus(compressed ?
                        SegmentState.COMPRESSED : SegmentState.SAVINGS_OFF,
                        leftState, rightState));

                // The icon takes the same theme color as the segment state, which is why a theme
                // change has to rerun this method.
                mImage.setColorFilter(UsageFormatter.getInstance().getColor(
                        compressed ? SegmentState.COMPRESSED : SegmentState.SAVINGS_OFF),
                        PorterDuff.Mode.SRC_IN);
                mImage.setImageResource(compressed ? R.drawable.v5_status_small_compressed : R.drawable.v5_status_small_savings_off);
                mTitle.setText(compressed ? R.string.v5_widget_compressing_title : R.string.v5_widget_savings_off_title);
                mPrompt.setText(compressed ? R.string.v5_widget_compressing_prompt : R.string.v5_widget_savings_off_prompt);
                break;

            case ROAMING:
                mSegment.setProps(
                        SegmentProps.forStatus(SegmentState.ROAMING, leftState, rightState));
                mImage.setImageResource(compressed ?
                        R.drawable.v5_status_small_roaming_compressed :
                        R.drawable.v5_status_small_uncompressed);
                mTitle.setText(compressed ? R.string.v5_timeline_roaming_compressed_title : R.string.v5_timeline_roaming_uncompressed_title);
                mPrompt.setText(compressed ? R.string.v5_timeline_roaming_compressed_prompt : R.string.v5_timeline_roaming_uncompressed_prompt);
                break;

            case WIFI:
                mSegment.setProps(
                        SegmentProps.forStatus(SegmentState.INACTIVE, leftState, rightState));
                mImage.setImageResource(R.drawable.v5_status_small_wifi);
                mTitle.setText(compressed ? R.string.v5_timeline_wifi_compression_on_title : R.string.v5_timeline_wifi_compression_off_title);
                mPrompt.setText(compressed ? R.string.v5_timeline_wifi_compression_on_prompt : R.string.v5_timeline_wifi_compression_off_prompt);
                break;

            // Any other type leaves the segment, icon and texts as they were, with only the tint
            // removed.
            default:
                break;
        }
    }
}
