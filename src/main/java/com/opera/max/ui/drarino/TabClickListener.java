/*
 * Tab click handler for SimSlotFragment: it stores the clicked tab's slot from the view's tag in
 * owner.selectedSlot, refreshes tab selection, raises the tab's result view and cross-fades it
 * with the other query view.
 */
package com.opera.max.ui.drarino;

import android.view.View;
import com.drarino.max.R;

final class TabClickListener implements View.OnClickListener {
        final SimSlotFragment owner;

        private TabClickListener(final SimSlotFragment owner) {
            this.owner = owner;
        }

        TabClickListener(final SimSlotFragment owner, final byte unused) {
            this(owner);
        }

        @Override
        public final void onClick(final View view) {
            // Each tab must carry both tags: a missing slot tag fails the Integer unboxing, and a
            // missing result view fails at bringToFront before the null check.
            this.owner.selectedSlot = (Integer)view.getTag(R.id.tab_click_listener_0000);
            SimSlotFragment.updateTabSelection(this.owner);
            final View resultView = (View)view.getTag(R.id.tab_click_listener_0001);
            resultView.bringToFront();
            final View queryView = SimSlotFragment.findOtherQueryView(this.owner, resultView);
            if (resultView != null && queryView != null) {
                SimSlotFragment.crossFade(this.owner, resultView, queryView);
            }
        }
    }
