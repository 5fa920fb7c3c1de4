/*
 * Runnable that, when run, calls updateVisibility on the text-label notifier it holds.
 */
package com.opera.max.ui.notifier;

final class TextLabelNotifier$1 implements Runnable {
    final TextLabelNotifier notifier;

    TextLabelNotifier$1(TextLabelNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public final void run() {
        notifier.updateVisibility();
    }
}
