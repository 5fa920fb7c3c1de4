package com.opera.max.core.web;

import android.util.Log;
import android.util.SparseArray;

/**
 * Receives the user's answers to the download questions the saving service asks through
 * TurboCoordinator. Each answer is kept under the stream id of the download it is about, where
 * the service picks it up; only a bounded number of answers is kept.
 */
public final class SafeDownloadManager {
    private static final String TAG = "SafeDownloadManager";

    /** Answers kept at most; past it the lowest stream id is dropped. */
    private static final int MAX_ANSWERS = 32;

    private static SafeDownloadManager instance;

    /** One answer: accepted with the download to go ahead, or rejected for a reason. */
    private static final class Answer {
        final boolean accepted;
        final int reason;
        final DownloadInfo info;

        Answer(boolean accepted, int reason, DownloadInfo info) {
            this.accepted = accepted;
            this.reason = reason;
            this.info = info;
        }
    }

    private final SparseArray<Answer> answers = new SparseArray<Answer>();

    private SafeDownloadManager() {
    }

    public static synchronized SafeDownloadManager getInstance() {
        if (instance == null) {
            instance = new SafeDownloadManager();
        }
        return instance;
    }

    /**
     * The user let the download on this stream go ahead, as described by info.
     */
    public void confirmDownload(int streamId, DownloadInfo info) {
        put(streamId, new Answer(true, 0, info));
    }

    /**
     * The user refused the download on this stream.
     *
     * @param reason why it was refused; 1 is the user's own refusal
     * @param info the download refused, or null when it is not at hand
     */
    public void rejectDownload(int streamId, int reason, DownloadInfo info) {
        put(streamId, new Answer(false, reason, info));
    }

    private synchronized void put(int streamId, Answer answer) {
        if (streamId < 0) {
            // The question came without a stream; there is nobody to answer.
            Log.w(TAG, "answer without a stream id dropped");
            return;
        }
        answers.put(streamId, answer);
        while (answers.size() > MAX_ANSWERS) {
            // SparseArray keeps its keys sorted, so index 0 is the lowest stream id.
            answers.removeAt(0);
        }
    }
}
