/*
 * Shows one package-query view per SIM slot, with tabs to switch between slots on dual-SIM
 * devices. createContentView builds the query views, restores or picks the selected slot, syncs
 * visibility, tabs and pending clicks, and registers for SIM state events; releaseViews undoes
 * that registration. Slot ids index the queryViews, tabs and pendingTexts arrays, which are all
 * sized by the slot count, so every id must be below that count. A slot switch goes through
 * crossFade, and its end listener settles the final visibility.
 */
package com.opera.max.ui.drarino;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Arrays;

import butterknife.ButterKnife;

import com.opera.max.core.sim.SimManager;
import com.opera.max.core.sim.SimStateChangedEvent;
import com.opera.max.core.util.DeviceHelper;
import com.opera.max.core.util.EventBus;
import com.opera.max.custom_views.DualSimTab;
import com.opera.max.ui.v2.TitledFragment;
import com.drarino.max.R;

public final class SimSlotFragment extends TitledFragment {
	/**
	 * Holds, for each slot, a view id to click once that slot's query view exists; -1 means
	 * nothing is pending.
	 */
	private final int[] pendingTexts = new int[SimManager.getInstance().getSlotIds().length];
	{
		Arrays.fill(this.pendingTexts, -1);
	}
	final DrarinoPackageQueryView[] queryViews = new DrarinoPackageQueryView[SimManager.getInstance().getSlotIds().length];
	final DualSimTab[] tabs = new DualSimTab[SimManager.getInstance().getSlotIds().length];

	/**
	 * The current selected slot.
	 */
	int selectedSlot;
	private final TabClickListener tabClickListener = new TabClickListener(this, (byte) 0);
	private View tabBar;

	/**
	 * Animation for query views.
	 */
	AnimatorSet animatorSet;

	/**
	 * Returns the first query view that is not the given one.
	 */
	static View findOtherQueryView(SimSlotFragment fragment, View view) {
		// Returns the first entry that is not the given view, which can be a null entry for a slot
		// that was never built.
		for (DrarinoPackageQueryView queryView : fragment.queryViews) {
			if (view != queryView) {
				return queryView;
			}
		}
		return null;
	}

	static void updateTabSelection(SimSlotFragment fragment) {
		for (int slot : SimManager.getInstance().getSlotIds()) {
			fragment.tabs[slot].setSelected(fragment.selectedSlot == slot);
		}
	}

	/**
	 * Fades out hideView and, after a short delay, fades in showView.
	 */
	static void crossFade(SimSlotFragment fragment, View showView, View hideView) {
		// Any running fade is cancelled first, so only one set drives the views' alpha at a time.
		fragment.cancelAnimation();
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(hideView, "alpha", new float[] { 0.0f });
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(showView, "alpha", new float[] { 1.0f });
		// Both views are made visible so the outgoing one stays drawn while it fades; the end
		// listener hides it again.
		showView.setVisibility(View.VISIBLE);
		hideView.setVisibility(View.VISIBLE);
		// With the 500 ms duration, the fade-out runs from 0 to 500 ms and the fade-in from 250 to
		// 750 ms, so the two overlap by half.
		fadeIn.setStartDelay(250L);
		set.addListener(new SimSlotFragment$1(fragment));
		set.setDuration(500L);
		set.playTogether(fadeOut, fadeIn);
		fragment.animatorSet = set;
		fragment.animatorSet.start();
	}

	static void refreshQueryViews(SimSlotFragment fragment) {
		fragment.updateQueryViews(false);
	}

	void cancelAnimation() {
		if (this.animatorSet != null) {
			// Cancelling also delivers onAnimationEnd to the listener, which clears the field and
			// refreshes the views before this assignment runs.
			this.animatorSet.cancel();
			this.animatorSet = null;
		}
	}

	@Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int count;
		int i;

		View contentView;
		if (SimManager.getInstance().isSingleSim()) {
			// On a single-SIM device the query view is the whole content, so no tabs are built and
			// tabBar stays null.
			contentView = createQueryView(SimManager.DEFAULT_SLOT, inflater, container);
			DeviceHelper.adjustView(contentView);
		} else {
			contentView = inflater.inflate(R.layout.sim_slot_fragment_0006, container, false);
			DeviceHelper.adjustView(contentView);
			this.tabBar = contentView.findViewById(R.id.sim_slot_fragment_0092);

			// There are exactly two tabs, so getSlotIds must return at least two ids here; tab i
			// is paired with the i-th slot id.
			DualSimTab[] dualSimTabArr = new DualSimTab[] { (DualSimTab) contentView.findViewById(R.id.sim_slot_fragment_0093), (DualSimTab) contentView.findViewById(R.id.text_0095) };
			ViewGroup viewGroup = (ViewGroup) contentView.findViewById(R.id.sim_slot_fragment_0091);

			i = 0;
			for (count = dualSimTabArr.length; i < count; i++) {
				DualSimTab tab = dualSimTabArr[i];
				int slotId = SimManager.getInstance().getSlotIds()[i];
				DrarinoPackageQueryView queryView = createQueryView(slotId, inflater, container);
				viewGroup.addView(queryView, new FrameLayout.LayoutParams(-1, -1));

				tab.setOnClickListener(this.tabClickListener);
				// Each tab carries its index and its query view as tags, so the one shared click
				// listener can tell the tabs apart.
				tab.setTag(R.id.tab_click_listener_0000, Integer.valueOf(i));
				tab.setTag(R.id.tab_click_listener_0001, queryView);
				this.tabs[slotId] = tab;
			}
		}

		// A saved selection takes priority over the default slot, so a recreated fragment keeps
		// the chosen slot.
		if (savedInstanceState != null) {
			this.selectedSlot = savedInstanceState.getInt("CPVK");
		} else {
			this.selectedSlot = SimManager.getInstance().getDefaultSlotId();
		}

		// Passing true sets alpha directly, 1 for the selected view and 0 for the others, because
		// no fade is running yet.
		updateQueryViews(true);
		updateTabs();
		applyPendingTexts();

		EventBus.register(this);
		return contentView;
	}

	private void updateTabs() {
		if (!SimManager.getInstance().isSingleSim()) {
			// With one SIM inserted, or none, there is nothing to switch between, so the whole tab
			// bar is hidden.
			if (SimManager.getInstance().getInsertedSlots().length <= 1) {
				this.tabBar.setVisibility(View.GONE);
			} else {
				this.tabBar.setVisibility(View.VISIBLE);

				int[] slotIds = SimManager.getInstance().getSlotIds();
				int count = slotIds.length;
				for (int i = 0; i < count; i++) {
					int slot = slotIds[i];
					DualSimTab tab = this.tabs[slot];
					tab.setDataEnabled(SimManager.getInstance().isDataEnabled(slot));
					tab.setSelected(this.selectedSlot == slot);
				}
			}
		}
	}

	private void updateQueryViews(boolean updateVisibiliy) {
		int count = this.queryViews.length;
		for (int i = 0; i < count; i++) {
			DrarinoPackageQueryView queryView = this.queryViews[i];
			if (queryView != null) {
				int slotId = queryView.getSlotId();
				boolean visible = slotId == this.selectedSlot;
				if (visible) {
				    // bringToFront puts the selected view on top of its siblings in the shared
				    // container.
				    queryView.bringToFront();
				}

				if (updateVisibiliy) {
                    queryView.setAlpha(visible ? 1.0f : 0.0f);
				}

                queryView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	private DrarinoPackageQueryView createQueryView(int slot, LayoutInflater inflater, ViewGroup container) {
		DrarinoPackageQueryView view = (DrarinoPackageQueryView) inflater.inflate(R.layout.sim_slot_fragment_001f, container, false);
		view.setSlotId(slot);
		view.setFragment(this);
		view.restartQuery();
		this.queryViews[slot] = view;
		return view;
	}

	public int getSelectedSlot() {
		return this.selectedSlot;
	}

	@Override
    public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("CPVK", this.selectedSlot);
	}

	@SuppressWarnings("unused")
    public void onEventMainThread(SimStateChangedEvent event) {
		// Any SIM state change switches the selection to the data SIM, replacing a slot the user
		// picked.
		this.selectedSlot = SimManager.getInstance().getDataSlotId();
		updateQueryViews(true);
		updateTabs();
	}

	@Override
    protected void releaseViews() {
		// Stops any fade that still references the views, then drops the EventBus registration
		// made in createContentView.
		cancelAnimation();
		EventBus.unregister(this);
		ButterKnife.reset(this);
	}

	private void applyPendingTexts() {
		for (DrarinoPackageQueryView queryView : this.queryViews) {
			if (queryView != null) {
				int slotId = queryView.getSlotId();
				// Clicks the stored view id and resets it to -1, so each pending click is applied
				// only once.
				if (this.pendingTexts[slotId] != -1) {
					this.queryViews[slotId].clickViewById(this.pendingTexts[slotId]);
					this.pendingTexts[slotId] = -1;
				}
			}
		}
	}

	public void setPendingHint(int slot) {
		DrarinoPackageQueryView queryView = this.queryViews[slot];
		// If this slot's view has not been built yet, the click is stored and replayed later by
		// applyPendingTexts.
		if (queryView == null) {
			this.pendingTexts[slot] = R.id.package_usage_presenter_00e7;
		} else {
			queryView.clickViewById(R.id.package_usage_presenter_00e7);
		}
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DrarinoPackageQueryView queryView = this.queryViews[this.selectedSlot];
		queryView.onSettingsResult(requestCode, resultCode, data);
	}

	@Override
    public int getTitleResId() {
		return R.string.sim_slot_fragment_01f9;
	}

	@Override
    public int getCustomId() {
		return R.drawable.sim_slot_fragment_0067;
	}

	public void animateTranslation(float translation, float percent) {
		int count = this.queryViews.length;
		for (int i = 0; i < count; i++) {
			DrarinoPackageQueryView queryView = this.queryViews[i];
			if (queryView != null) {
				View view = queryView.getAnimQueryView();
				View hintView = queryView.getAnimHintView();
				if (view != null && hintView != null) {
					// Example: a translation of 100 and a percent of 0.5 move the query view up by
					// 50, and move a hint view at y 40 to (-100 + 40) * 0.5 = -30.
					view.setTranslationY(-translation * percent);

					hintView.setTranslationY((-translation + hintView.getY()) * percent);

				}
			}
		}
	}
}
