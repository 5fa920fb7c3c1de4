package com.opera.max.traffic_package.ct;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.opera.max.util.HttpService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Asks the server every few seconds whether the ordering SMS has gone through. Once it has, the
 * key, token and province it answers are kept and the query goes on with the key; after
 * MAX_POLLS answers without it the query ends with TIME_OUT_ERROR. quit stops it.
 */
final class PollingChecker extends Thread {
    private static final long INTERVAL_MS = 3000L;
    private static final int MAX_POLLS = 40;

    private final CTPackageQuery query;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean quit;

    PollingChecker(CTPackageQuery query, String name) {
        super(name);
        setDaemon(true);
        this.query = query;
    }

    void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        for (int i = 0; i < MAX_POLLS && !quit; i++) {
            try {
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
            final JSONObject answer;
            try {
                answer = new JSONObject(HttpService.getInstance().get(CtApiRequests.buildPollRequest()));
            } catch (IOException | JSONException e) {
                continue;
            }
            final String key = answer.optString("key");
            final String token = answer.optString("token");
            if (answer.optBoolean("verified") && !TextUtils.isEmpty(key)
                    && !TextUtils.isEmpty(token)) {
                finish(new Runnable() {
                    @Override
                    public void run() {
                        query.stateHolder.setConfirmedKey(key, token, answer.optString("province"));
                        query.onApiOrderKeyObtained();
                    }
                });
                return;
            }
        }
        finish(new Runnable() {
            @Override
            public void run() {
                query.onQueryFailed(CTPackageQuery$CTQueryError.TIME_OUT_ERROR);
            }
        });
    }

    /**
     * Runs the outcome on the main thread unless the checker was stopped meanwhile.
     */
    private void finish(final Runnable outcome) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!quit && query.pollingChecker == PollingChecker.this) {
                    query.pollingChecker = null;
                    outcome.run();
                }
            }
        });
    }
}
