/*
 * Registers itself with EventBus while the host's view is attached to a window and unregisters it
 * on detach. Meanwhile it forwards each IconUpdateEvent's id and icon to the host's setImage. The
 * host view must exist at construction.
 */
package com.opera.max.ui.v5;

import android.view.View;

import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.IconUpdateEvent;

public final class AttachStateBinder {
	private final ViewHost target;

	public AttachStateBinder(ViewHost host) {
		target = host;
		target.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public final void onViewAttachedToWindow(View v) {
				EventBus.register(AttachStateBinder.this);
			}

			@Override
			public final void onViewDetachedFromWindow(View v) {
				EventBus.unregister(AttachStateBinder.this);
			}
		});
	}

	public final void onEventMainThread(IconUpdateEvent event) {
		target.setImage(event.id, event.icon);
	}
}
