/*
 * A landing activity that runs an optimize animation once per intent and then swaps in a result
 * card. launch starts it in a new task and passes the caller's name as the entry_from extra.
 * onResume starts the animation only while mCallback is null. When the animation card invokes the
 * callback, it resets LockScreenManager and shows the result card. A new intent clears mCallback,
 * so the sequence runs again.
 */
package com.opera.max.ui.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.R;
import com.opera.max.core.util.UsageTracker;

public class LandingPageOptimizeActivity extends Activity {


    private final Handler mHandler = new Handler(Looper.getMainLooper());
    @InjectView(R.id.advertisement)
    private AdvertisementCard mAdvertisementCard;
    @InjectView(R.id.optimize_animation)
    OptimizeAnimationCard mOptimizeAnimationCard;
    @InjectView(R.id.result)
    OptimizeResultCard mResult;
    /**
     * Non-null once the animation has been started for the current intent, which makes it the
     * guard in onResume as well.
     */
    private Callback mCallback;

    public static void launch(Context context, String from) {
        Intent intent = new Intent(context, LandingPageOptimizeActivity.class);
        // NEW_TASK lets callers start the activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("entry_from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_landing_page2);
        ButterKnife.inject(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Clearing the callback before onResume makes the new intent replay the animation, and
        // setIntent lets onResume read the new entry_from.
        mCallback = null;
        super.onNewIntent(intent);
        setIntent(intent);
        mAdvertisementCard.loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();


        Intent intent = getIntent();
        // Later resumes of the same intent skip tracking and keep whichever card is showing.
        if (mCallback == null) {

            if (intent != null) {
                UsageTracker.trackEntry(intent.getStringExtra("entry_from"));
            }
            HealthStatus usage = LockScreenManager.getInstance().
                    getStatus();
            mOptimizeAnimationCard.setVisibility(View.VISIBLE);
            mResult.setVisibility(View.GONE);
             final String message = getResources().getString(R.string.lockscreen_optimize_waiting);

            mCallback = new Callback() {
                @Override
                public void onAction() {
                    LockScreenManager.getInstance().reset();
                    mOptimizeAnimationCard.showResult(message, false);
                    mResult.setVisibility(View.VISIBLE);
                    mOptimizeAnimationCard.setVisibility(View.GONE);
                }
            };
            mOptimizeAnimationCard.showResultWithAnimation(message, mCallback, usage);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCallback = null;
        mHandler.removeCallbacks(null);
        mOptimizeAnimationCard.showResult("", false);
    }
}
