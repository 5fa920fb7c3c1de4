/*
 * A click listener, debounced by its ButterKnife base class, that calls onCancel on the dialog it
 * was built with.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ConfirmDialog$$ViewInjector$1 extends DebouncingOnClickListener {
  final com.opera.max.ui.v5.ConfirmDialog dialog;

  ConfirmDialog$$ViewInjector$1(final com.opera.max.ui.v5.ConfirmDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void doClick(final View view) {
    dialog.onCancel();
  }
}
