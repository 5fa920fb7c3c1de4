/*
 * Click handler for an input-box dialog that either forwards to a plain listener or passes the
 * box's text to an InputCallback, then dismisses the fragment.
 */
package com.opera.max.ui.drarino;

import android.view.View;

final class InputBoxClickListener implements View.OnClickListener {
    private final View.OnClickListener listener;
    private final InputCallback callback;
    final DrarinoInputBoxDialogFragment fragment;

    InputBoxClickListener(final DrarinoInputBoxDialogFragment fragment, final View.OnClickListener listener) {
        this.fragment = fragment;
        this.listener = listener;
        this.callback = null;
    }

    InputBoxClickListener(final DrarinoInputBoxDialogFragment fragment, final InputCallback callback) {
        this.fragment = fragment;
        this.listener = null;
        this.callback = callback;
    }

    @Override
    public final void onClick(final View view) {
        if (this.listener != null) {
            this.listener.onClick(view);
        } else if (this.callback != null) {
            final String string = this.fragment.mInputBox.getText().toString();
            // Empty text is refused unless the fragment allows it; the early return skips dismiss,
            // so the dialog stays open.
            if (!this.fragment.allowEmpty && string.isEmpty()) {
                return;
            }
            this.callback.onInput(string);
        }
        // Also reached when both listener and callback are null.
        this.fragment.dismiss();
    }
}
