/*
 * Shows an app scan screen: an optional animated scan, then a list of installed apps with rating
 * scores and their average. Static state shared by all instances (the ratings map, the icon cache
 * and a deferred request) is filled by loadAppRatings and cleared by releaseViews. show() adds the
 * fragment at once only when that data is ready; otherwise it stores a PendingScan, which
 * pendingScanTask turns into a fragment after a successful load. createContentView loads the data,
 * builds the adapter, then enters SCANNING or SCAN_FINISHED through updateScanState, which owns
 * the three animator fields.
 */
package com.opera.max.ui.v5;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.animation.AnimationEndAdapter;
import com.opera.max.BoostApplication;
import com.opera.max.core.util.DelayedTasks;
import com.opera.max.core.util.IoUtils;
import com.opera.max.core.util.LineReader;
import com.opera.max.custom_views.ListViewEx;
import com.opera.max.ui.cache.BitmapCache;
import com.opera.max.ui.drarino.DrarinoStartActivity;
import com.opera.max.ui.v2.TitledFragment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class AppScanFragment extends TitledFragment {
	private View rootView;

	View scanningView;
	private View scanLine;
	View resultView;

	/**
	 * Each animator field holds the running animator, and its listener resets the field to null on
	 * end or cancel; releaseViews cancels any that is still set.
	 */
	ValueAnimator scanAnimator;
	ValueAnimator fadeAnimator;
	AnimatorSet resultAnimator;

	View resultHeader;
	View resultContent;

	TextView percentText;

	/**
	 * Selects the result layout, row layout, upgrade button visibility and background, and whether
	 * the screen starts by scanning; it is saved under the key "UG".
	 */
	boolean upgradeGranted;

	private ScanResultAdapter adapter;

	/**
	 * Maps a package name to a pair whose first value ScanResultAdapter uses as the app's score;
	 * it is null until loadAppRatings succeeds and again after releaseViews.
	 */
	static volatile Map<String, Pair<Float, Float>> appRatings;
	/**
	 * Request stored by show() while data is missing; pendingScanTask consumes it, and
	 * releaseViews drops it.
	 */
	static volatile PendingScan pendingScan;

	/**
	 * show() does not start loading itself, so a stored request waits until some call to
	 * loadAppRatings succeeds and posts pendingScanTask.
	 */
	public static void show(Activity activity) {
		// Ratings are not ready yet: remember the request until loading has finished.
		if (needsRatingsLoad()) {
			pendingScan = new PendingScan(activity);
		} else {
			addTo(activity, R.id.do_scan_parent_container, true);
		}
	}

	/**
	 * layoutId is used as the id of the container view the fragment is added into.
	 */
	public static void addTo(Activity activity, int layoutId, boolean upgradeGranted) {
		activity.getFragmentManager().beginTransaction()
				.add(layoutId, new AppScanFragment(upgradeGranted)).commit();
	}

	private AppScanFragment(boolean upgradeGranted) {
		this.upgradeGranted = upgradeGranted;
	}

	/**
	 * The framework re-creates the fragment through this constructor, and onInitialize then
	 * restores upgradeGranted from the saved state.
	 */
	public AppScanFragment() {}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean("UG", upgradeGranted);
	}

	final void updateScanState(ScanState scanState, boolean animate) {

		switch (scanState) {
			case SCANNING:
				scanningView.setVisibility(View.VISIBLE);
				resultView.setVisibility(View.INVISIBLE);

				assert (scanAnimator == null);
				// Sweeps the scan line from 0 to 350 pixels and back, taking one second each way
				// and repeating until cancelled.
				final ValueAnimator scanAnimator = ObjectAnimator.ofFloat(scanLine,
						"translationX", 0f, 350);
				scanAnimator.setDuration(1000);
				scanAnimator.setInterpolator(new LinearInterpolator());
				scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
				scanAnimator.setRepeatMode(ValueAnimator.REVERSE);

				scanAnimator.addListener(new AnimationEndAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						AppScanFragment.this.scanAnimator = null;
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						AppScanFragment.this.scanAnimator = null;
					}
				});

				AppScanFragment.this.scanAnimator = scanAnimator;
				AppScanFragment.this.scanAnimator.start();
				break;
			case SCAN_FINISHED:
				if (animate) {
					assert (fadeAnimator == null);
					// Fades the scanning view out over 100 ms; its end listener then reveals and
					// animates the results.
					ValueAnimator fadeAnimator = ObjectAnimator.ofFloat(scanningView, "alpha", 1,
							0);
					fadeAnimator.setDuration(100);
					fadeAnimator.setInterpolator(new LinearInterpolator());
					fadeAnimator.addListener(new AnimationEndAdapter() {

						@Override
						public void onAnimationEnd(Animator animation) {
							// A cancelled fade reports onAnimationCancel and then onAnimationEnd;
							// the cancel handler has already cleared the field, so this check
							// keeps a cancelled fade from revealing the results.
							if (AppScanFragment.this.fadeAnimator != animation) {
								return;
							}
							AppScanFragment.this.fadeAnimator = null;
							resultView.setVisibility(View.VISIBLE);
							scanningView.setVisibility(View.GONE);

							assert (resultAnimator == null);
							AnimatorSet resultAnimator = new AnimatorSet();
							resultAnimator.setInterpolator(new LinearInterpolator());
							resultAnimator.setDuration(500);

							// The header slides down from one header height above its place while
							// fading in, and the content rises from one content height below, all
							// over 500 ms. Example: a 120-pixel header starts at translationY
							// -120.
							final ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(
									resultHeader, "translationY", -resultHeader.getHeight(), 0);

							final ObjectAnimator headerOpacityAnimator = ObjectAnimator.ofFloat(
									resultHeader, "alpha", 0, 1);

							final ObjectAnimator contentAnimator = ObjectAnimator
									.ofFloat(resultContent, "translationY",
											resultContent.getHeight(), 0);

							resultAnimator.addListener(new AnimationEndAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									AppScanFragment.this.resultAnimator = null;
								}

								@Override
								public void onAnimationCancel(Animator animation) {
									AppScanFragment.this.resultAnimator = null;
								}
							});

							AppScanFragment.this.resultAnimator = resultAnimator;

							AppScanFragment.this.resultAnimator.playTogether(headerAnimator,
									headerOpacityAnimator, contentAnimator);
							AppScanFragment.this.resultAnimator.start();
						}

						@Override
						public void onAnimationCancel(Animator animation) {
							AppScanFragment.this.fadeAnimator = null;
						}
					});

					AppScanFragment.this.fadeAnimator = fadeAnimator;
					AppScanFragment.this.fadeAnimator.start();
				} else {
					scanningView.setVisibility(View.GONE);
					resultView.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	@Override
	protected final void releaseViews() {
		// Clears the static shared state as well as this instance's state, so the next
		// loadAppRatings reads the ratings again and builds a new icon cache.
		pendingScan = null;
		DelayedTasks.cancel(pendingScanTask);

		if (adapter != null) {
			adapter.clearItems();
		}
		if (iconCache != null) {
			iconCache.release();
			iconCache = null;
		}

		if (appRatings != null) {
			appRatings.clear();
			appRatings = null;
		}
		if (resultAnimator != null) {
			resultAnimator.cancel();
			resultAnimator = null;
		}
		if (fadeAnimator != null) {
			fadeAnimator.cancel();
			fadeAnimator = null;
		}
		if (scanAnimator != null) {
			scanAnimator.cancel();
			scanAnimator = null;
		}
	}

	@Override
	public final int getTitleResId() {
		return 0;
	}

	private static volatile BitmapCache iconCache;

	/**
	 * The icon cache is shared with ScanResultAdapter and PreloadBitmapTask; after releaseViews
	 * drops it, the next call builds a new one.
	 */
	public static BitmapCache getIconCache() {
		if (iconCache == null) {
			synchronized (AppScanFragment.class) {
				iconCache = new BitmapCache(30);
			}
		}
		return iconCache;
	}

	@Override
	public final void onInitialize(Bundle savedInstanceState) {
		super.onInitialize(savedInstanceState);

		if (savedInstanceState != null) {
			upgradeGranted = savedInstanceState.getBoolean("UG");
		}
	}

	@Override
	protected final View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.do_app_scan_layout, container, false);

		// Must run before ScanResultAdapter is constructed below, because its constructor reads
		// appRatings.
		loadAppRatings(upgradeGranted);

		scanningView = rootView.findViewById(R.id.do_dialog_scanning);
		percentText = (TextView) scanningView.findViewById(R.id.do_app_scan_percentage_text);
		final SavePredictAppScanView scanView = (SavePredictAppScanView) scanningView
				.findViewById(R.id.do_app_scan_view);

		// Progress updates the percent label; completion sets it to 100% and starts the animated
		// switch to the results.
		scanView.setListener(new ScanListener() {

			@Override
			public void onProgress(int percent) {
				percentText.setText(String.valueOf(percent) + "%");
			}

			@Override
			public void onScanFinished() {
				percentText.setText("100%");
				updateScanState(ScanState.SCAN_FINISHED, true);
			}
		});
		scanView.setAnimationDuration(3000);
		scanLine = scanningView.findViewById(R.id.do_app_scan_line);

		resultView = rootView
				.findViewById(upgradeGranted ? R.id.do_finished_upgradable : R.id.do_finished);
		resultHeader = resultView.findViewById(R.id.do_app_scan_header);
		resultContent = resultView.findViewById(R.id.do_app_scan_content);
		final ListViewEx listView = (ListViewEx) resultView.findViewById(R.id.do_scan_value);
		adapter = new ScanResultAdapter(this, new ViewHost() {

			@Override
			public void setImage(int appId, Drawable drawable) {
				// Converts list positions to child indexes by subtracting the first visible
				// position and skips header rows. Example: first visible 5 and last 9 checks
				// children 0 to 4, and the loop stops at the row whose holder has this appId.
				int headerViews = listView.getHeaderViewsCount();
				int firstIndex = listView.getFirstVisiblePosition();
				int lastIndex = listView.getLastVisiblePosition();

				for (int index = firstIndex; index <= lastIndex; ++index) {
					if (index < headerViews) continue;
					View itemView = listView.getChildAt(index - listView.getFirstVisiblePosition());
					ScanViewHolder scanViewHolder = (ScanViewHolder) itemView.getTag();
					if (scanViewHolder != null && scanViewHolder.appId == appId) {
						scanViewHolder.icon.setImageDrawable(drawable);
						break;
					}
				}
			}

			@Override
			public View getView() {
				return listView;
			}
		});

		listView.setAdapter(adapter);
		TextView value = (TextView) resultView.findViewById(R.id.do_app_scan_percentage_text);
		// The average is truncated toward zero, so 87.6 shows as 87%, and it is 0 when no app
		// matched.
		value.setText(String.valueOf((int) adapter.getAverageScore()) + "%");

		View upgradeButton = resultView.findViewById(R.id.do_upgrade_button);
		if (upgradeGranted) {
			upgradeButton.setVisibility(View.VISIBLE);
		} else {
			upgradeButton.setVisibility(View.GONE);
		}
		upgradeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only while the fragment is attached and not being removed, then casts the
				// host activity to DrarinoStartActivity.
				if (upgradeGranted && !isDetached() && isAdded() && !isRemoving()) {
					DrarinoStartActivity startActivity = (DrarinoStartActivity) getActivity();
					startActivity.startMainActivity();
				}
			}
		});
		rootView.findViewById(R.id.do_dialog_background).setBackgroundResource(
				upgradeGranted ? R.drawable.do_dialog_blue_background
						: android.R.color.transparent);

		// Upgradable screens start with the scan animation; other screens show the results
		// immediately without animation.
		updateScanState(upgradeGranted ? ScanState.SCANNING : ScanState.SCAN_FINISHED, false);

		return rootView;
	}

	/**
	 * True while any one of three things is missing: the ratings map, the icon cache, or the scan
	 * view's preload.
	 */
	private static synchronized boolean needsRatingsLoad() {
		return appRatings == null || iconCache == null || SavePredictAppScanView.needsPreload();
	}

	/**
	 * Synchronized like needsRatingsLoad so the check and the load run together. On success it
	 * publishes the map, creates the icon cache, preloads the scan view and posts pendingScanTask.
	 * An IOException returns early, which leaves appRatings unchanged and posts nothing, so a
	 * deferred request stays pending.
	 */
	public static synchronized void loadAppRatings(boolean animate) {
		if (needsRatingsLoad()) {
			LineReader lineReader = null;
			try {
				lineReader = new LineReader(new InputStreamReader(BoostApplication
						.getAppContext().getResources().openRawResource(R.raw.do_app_ratings)));

				// The map is filled locally and assigned to the volatile field only after the
				// whole resource is read, so other threads see either no map or a complete one.
				Map<String, Pair<Float, Float>> appRatings = new HashMap<String, Pair<Float, Float>>();
				String[] fields;
				while ((fields = lineReader.readFields()) != null) {
					appRatings.put(fields[0],
							new Pair<Float, Float>(Float.valueOf(fields[1]), Float
									.valueOf(fields[2])));
				}
				AppScanFragment.appRatings = appRatings;
				getIconCache();
				SavePredictAppScanView.preload(animate);
				DelayedTasks.post(pendingScanTask);
			} catch (IOException e) {
				return;
			} finally {
				IoUtils.closeQuietly(lineReader);
			}
		}
	}

	/**
	 * Run through DelayedTasks, it adds the fragment for a deferred show() and passes the
	 * request's dismissible flag as upgradeGranted; it does nothing if no request is pending.
	 */
	private static final Runnable pendingScanTask = new Runnable() {

		@Override
		public final void run() {
			if (pendingScan != null) {
				addTo(pendingScan.activity, pendingScan.layoutId, pendingScan.dismissible);
				pendingScan = null;
			}
		}
	};
}
