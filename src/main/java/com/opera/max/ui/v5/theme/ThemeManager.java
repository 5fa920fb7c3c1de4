/*
 * Keeps one app-wide colour theme, chosen from the device type, sleep mode and the share of the
 * data plan still left, and hands out the colours, tints and drawables that match it. The
 * singleton is built on the first getInstance call, detects its theme at once and, except on
 * special devices, subscribes to the event bus; register() must be called separately before
 * preference and VPN changes are heard too. Every trigger ends in refreshTheme, which reruns
 * detectTheme and posts a ThemeChangedEvent only when the result differs. All getters switch on
 * the single theme field, so their answers follow a theme change at once; colour state lists and
 * colour filters are cached behind soft references.
 */
package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import com.opera.max.BoostApplication;
import com.opera.max.core.AppManager;
import com.opera.max.core.PreferenceKey;
import com.opera.max.core.PreferenceListener;
import com.opera.max.core.traffic_package.PackageQuery;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageSummary;
import com.opera.max.core.traffic_package.SummedItem;
import com.opera.max.core.util.BuildHelper;
import com.opera.max.core.util.DeviceHelper;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.DataUpdateEvent;
import com.opera.max.core.web.PackageChangedEvent;
import com.opera.max.web.SleepModeManager;
import com.opera.max.core.web.TrafficChangedEvent;
import com.opera.max.core.web.VpnStateListener;
import com.opera.max.core.web.VpnStateManager;
import com.drarino.max.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ThemeManager {
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built manager
	 * to other threads.
	 */
	private static volatile ThemeManager instance;

	/**
	 * Application context taken in the constructor, so the long-lived singleton holds no activity;
	 * every resource lookup below goes through it.
	 */
	private final Context context;
	/**
	 * Set by the first register() call so the two listeners are added at most once.
	 */
	private boolean registered;
	/**
	 * Current theme that every getter switches on; it changes only through setTheme or
	 * refreshTheme.
	 */
	private BgColorType theme;

	/**
	 * Static cache of colour state lists, first keyed by theme and then by the type passed to
	 * getColorStateList2; soft references let the garbage collector drop entries under memory
	 * pressure, and dropped entries are reloaded on the next request.
	 */
	private static final Map<BgColorType, HashMap<Integer, SoftReference<ColorStateList>>> colorStateListCache = new HashMap<BgColorType, HashMap<Integer, SoftReference<ColorStateList>>>();

	/**
	 * Whether the plan summary may drive the theme; computed once when the class loads, so later
	 * changes in what the helpers report are not seen.
	 */
	private static boolean packageQueryEnabled;
	static {
		// Special devices always enable it; on other devices BuildHelper decides.
		if (DeviceHelper.isSpecialDevice())
			packageQueryEnabled = true;
		else
			packageQueryEnabled = BuildHelper.isPackageQuerySupported();
	}

	/**
	 * The first call creates the manager from the given context; every later call returns the same
	 * manager and ignores its argument.
	 */
	public static ThemeManager getInstance(Context context) {
		if (instance == null) {
			// The second null check inside the lock stops two threads that both saw null from each
			// building a manager.
			synchronized (ThemeManager.class) {
				if (instance == null)
					instance = new ThemeManager(context);
			}
		}
		return instance;
	}

	/**
	 * Private so that the only way to a manager is getInstance.
	 */
	private ThemeManager(Context context) {
		this.context = context.getApplicationContext();
		// Special devices skip the event bus; detectTheme returns RED for them whatever happens,
		// so a refresh there would only give RED again.
		if (!DeviceHelper.isSpecialDevice())
			EventBus.register(this);
		// Detected once the context is set; no ThemeChangedEvent is posted for this first value.
		theme = detectTheme();
	}

	/**
	 * Adds the listeners the constructor does not; both of them only call refreshTheme, so before
	 * this runs, preference and VPN changes leave the theme as it is.
	 */
	public final void register() {
		if (!registered) {
			registered = true;
			// AppManager reports preference changes to trafficListener, which reacts to two plan
			// keys only.
			AppManager.getInstance(context).addListener(trafficListener);
			VpnStateManager.getInstance().addListener(vpnListener);
		}
	}

	public final BgColorType getTheme() {
		return theme;
	}

	/**
	 * Posts ThemeChangedEvent only when the value really changes; a later refreshTheme recomputes
	 * from detectTheme and can replace the theme set here.
	 */
	public final void setTheme(BgColorType newTheme) {
		if (theme != newTheme) {
			theme = newTheme;
			EventBus.post(new ThemeChangedEvent(theme));
		}
	}

	/**
	 * Order of precedence: a special device gives RED, then active sleep mode gives BLACK, and
	 * only otherwise does the data plan decide, so sleep mode wins even over a plan that is almost
	 * used up.
	 */
	private static BgColorType detectTheme() {
		if (DeviceHelper.isSpecialDevice())
			return BgColorType.RED;

		if (SleepModeManager.getInstance().isActive())
			return BgColorType.BLACK;

		return calculateThemeFromTraffic();
	}

	// Picks the theme from the share of the data plan that is still left.
	public static BgColorType calculateThemeFromTraffic() {
		// GREEN is the result whenever querying is disabled, when the state, summary or summed
		// item is null, or when total or left is not valid.
		BgColorType theme = BgColorType.GREEN;

		if (packageQueryEnabled) {
			// getCurrentState may return null, so each step of the chain is checked before the
			// summary is read.
			PackageQuery.PackageQueryState state = PackageQueryHelper.getInstance().getCurrentState();
			PackageSummary packageSummary = state == null ? null : state.getSummary();
			if (packageSummary != null) {
				SummedItem summedItem = packageSummary.getSummedItem();
				if (summedItem != null && summedItem.isTotalValid() && summedItem.isLeftValid()) {
					// A negative remainder gives RED at once, with no ratio computed.
					if (summedItem.left < 0) {
						theme = BgColorType.RED;
					} else if (summedItem.total > 0) {
						// The cast makes the division fractional. Example: left 5 of total 100
						// gives 0.05, so RED; left 50 gives 0.5, so BLUE; left 95 gives 0.95, so
						// GREEN stays. Both tests are strict, so exactly 0.1 gives BLUE and
						// exactly 0.9 gives GREEN.
						float ratio = (float) summedItem.left / summedItem.total;
						if (ratio < 0.1f) {
							theme = BgColorType.RED;
						} else if (ratio < 0.9f) {
							theme = BgColorType.BLUE;
						}
					} else {
						// Reached when total is zero or negative and left is not negative; no
						// ratio can be formed, and dividing is avoided, so the theme is BLUE.
						theme = BgColorType.BLUE;
					}
				}
			}
		}

		return theme;
	}

	/**
	 * Shared by the event handlers and both listeners: reruns detectTheme and posts
	 * ThemeChangedEvent only when the theme differs, so repeated triggers that change nothing stay
	 * silent.
	 */
	final void refreshTheme() {
		BgColorType newTheme = detectTheme();
		if (newTheme != theme) {
			theme = newTheme;
			EventBus.post(new ThemeChangedEvent(theme));
		}
	}

	/**
	 * Delivered through the event bus registration made in the constructor; any traffic change
	 * triggers a full recompute.
	 */
	public void onEventMainThread(TrafficChangedEvent event) {
		refreshTheme();
	}

	/**
	 * A package change may change the plan summary, so the theme is recomputed the same way.
	 */
	public void onEventMainThread(PackageChangedEvent event) {
		refreshTheme();
	}

	/**
	 * Data updates that report no change are ignored and cost no recompute.
	 */
	public void onEventMainThread(DataUpdateEvent event) {
		if (event.hasChanged()) {
			refreshTheme();
		}
	}

	/**
	 * Finds the cache for the current theme, creating it on first use, and reuses the stored list
	 * for this type unless it was never stored or its soft reference was cleared; in that case the
	 * matching resource is loaded and cached. Types 1 to 4 and 6 to 12 have their own resources; 5
	 * and any other value, such as 0 or 13, fall to the c5 resource.
	 */
	public final ColorStateList getColorStateList2(int type) {
		// Picked by the theme at call time, so lists cached for an earlier theme stay in their own
		// map and are reused if that theme comes back.
		HashMap<Integer, SoftReference<ColorStateList>> cache = colorStateListCache.get(theme);
		if (cache == null) {
			cache = new HashMap<Integer, SoftReference<ColorStateList>>();
			colorStateListCache.put(theme, cache);
		}

		// Keyed by the boxed type, so each distinct int gets its own entry even when several map
		// to the same c5 resource.
		SoftReference<ColorStateList> ptr = cache.get(type);
		// A cleared reference counts as a miss, so the list is reloaded rather than returned as
		// null.
		if (ptr == null || ptr.get() == null) {
			ColorStateList colorStateList = null;
			// GREEN and any theme without its own case use the green resources in the last block.
			switch (theme) {
			case BLACK:
				switch (type) {
				case 1:
					colorStateList = context.getResources().getColorStateList(R.color.thm_black_text_c1);
					break;
				case 10:
					colorStateList = context.getResources().getColorStateList(R.color.thm_black_text_c10);
					break;
				case 11:
					colorStateList = context.getResources().getColorStateList(R.color.thm_black_text_c11);
					break;
				case 12:
					colorStateList = context.getResources().getColorStateList(R.color.thm_black_text_c12);
					break;
				case 2:
					colorStateList = context.getResources().getColorStateList(R.color.thm_black_text_c2);
					break;
				case 3:
					colorStateList = context.getResources().getColorStateList(R.color.thm_black_text_c3);
					break;
				case 4:
					colorStateList = context.getResources().getColorStateList(R.color.thm_black_text_c4);
					break;
				case 6:
					colorStateList = context.getResources().getColorStateList(R.color.thm_black_text_c6);
					break;
				case 7:
					colorStateList = context.getResources().getColorStateList(R.color.thm_black_text_c7);
					break;
				case 8:
					colorStateList = context.getResources().getColorStateList(R.color.thm_black_text_c8);
					break;
				case 9:
					colorStateList = context.getResources().getColorStateList(R.color.thm_black_text_c9);
					break;
				default:
					colorStateList = context.getResources().getColorStateList(R.color.thm_black_text_c5);
				}
				break;
			case RED:
				switch (type) {
				case 1:
					colorStateList = context.getResources().getColorStateList(R.color.thm_red_text_c1);
					break;
				case 10:
					colorStateList = context.getResources().getColorStateList(R.color.thm_red_text_c10);
					break;
				case 11:
					colorStateList = context.getResources().getColorStateList(R.color.thm_red_text_c11);
					break;
				case 12:
					colorStateList = context.getResources().getColorStateList(R.color.thm_red_text_c12);
					break;
				case 2:
					colorStateList = context.getResources().getColorStateList(R.color.thm_red_text_c2);
					break;
				case 3:
					colorStateList = context.getResources().getColorStateList(R.color.thm_red_text_c3);
					break;
				case 4:
					colorStateList = context.getResources().getColorStateList(R.color.thm_red_text_c4);
					break;
				case 6:
					colorStateList = context.getResources().getColorStateList(R.color.thm_red_text_c6);
					break;
				case 7:
					colorStateList = context.getResources().getColorStateList(R.color.thm_red_text_c7);
					break;
				case 8:
					colorStateList = context.getResources().getColorStateList(R.color.thm_red_text_c8);
					break;
				case 9:
					colorStateList = context.getResources().getColorStateList(R.color.thm_red_text_c9);
					break;
				default:
					colorStateList = context.getResources().getColorStateList(R.color.thm_red_text_c5);
				}
				break;
			case BLUE:
				switch (type) {
				case 1:
					colorStateList = context.getResources().getColorStateList(R.color.thm_blue_text_c1);
					break;
				case 10:
					colorStateList = context.getResources().getColorStateList(R.color.thm_blue_text_c10);
					break;
				case 11:
					colorStateList = context.getResources().getColorStateList(R.color.thm_blue_text_c11);
					break;
				case 12:
					colorStateList = context.getResources().getColorStateList(R.color.thm_blue_text_c12);
					break;
				case 2:
					colorStateList = context.getResources().getColorStateList(R.color.thm_blue_text_c2);
					break;
				case 3:
					colorStateList = context.getResources().getColorStateList(R.color.thm_blue_text_c3);
					break;
				case 4:
					colorStateList = context.getResources().getColorStateList(R.color.thm_blue_text_c4);
					break;
				case 6:
					colorStateList = context.getResources().getColorStateList(R.color.thm_blue_text_c6);
					break;
				case 7:
					colorStateList = context.getResources().getColorStateList(R.color.thm_blue_text_c7);
					break;
				case 8:
					colorStateList = context.getResources().getColorStateList(R.color.thm_blue_text_c8);
					break;
				case 9:
					colorStateList = context.getResources().getColorStateList(R.color.thm_blue_text_c9);
					break;
				default:
					colorStateList = context.getResources().getColorStateList(R.color.thm_blue_text_c5);
				}
				break;
			default:
				switch (type) {
				case 1:
					colorStateList = context.getResources().getColorStateList(R.color.thm_green_text_c1);
					break;
				case 10:
					colorStateList = context.getResources().getColorStateList(R.color.thm_green_text_c10);
					break;
				case 11:
					colorStateList = context.getResources().getColorStateList(R.color.thm_green_text_c11);
					break;
				case 12:
					colorStateList = context.getResources().getColorStateList(R.color.thm_green_text_c12);
					break;
				case 2:
					colorStateList = context.getResources().getColorStateList(R.color.thm_green_text_c2);
					break;
				case 3:
					colorStateList = context.getResources().getColorStateList(R.color.thm_green_text_c3);
					break;
				case 4:
					colorStateList = context.getResources().getColorStateList(R.color.thm_green_text_c4);
					break;
				case 6:
					colorStateList = context.getResources().getColorStateList(R.color.thm_green_text_c6);
					break;
				case 7:
					colorStateList = context.getResources().getColorStateList(R.color.thm_green_text_c7);
					break;
				case 8:
					colorStateList = context.getResources().getColorStateList(R.color.thm_green_text_c8);
					break;
				case 9:
					colorStateList = context.getResources().getColorStateList(R.color.thm_green_text_c9);
					break;
				default:
					colorStateList = context.getResources().getColorStateList(R.color.thm_green_text_c5);
				}
				break;
			}
			// The new reference replaces any cleared one stored under the same type.
			ptr = new SoftReference<ColorStateList>(colorStateList);
			cache.put(type, ptr);
		}

		return ptr.get();
	}

	/**
	 * Not cached: the resource is loaded on every call. Types 2, 3 and 4 have their own lists;
	 * every other type, 1 included, uses the c1 list.
	 */
	public final ColorStateList getIconColorStateList(int type) {
		ColorStateList colorStateList = null;

		switch (theme) {
		case BLACK:
			switch (type) {
			case 2:
				colorStateList = context.getResources().getColorStateList(R.color.thm_black_filter_color_c2);
				break;
			case 3:
				colorStateList = context.getResources().getColorStateList(R.color.thm_black_filter_color_c3);
				break;
			case 4:
				colorStateList = context.getResources().getColorStateList(R.color.thm_black_filter_color_c4);
				break;
			default:
				colorStateList = context.getResources().getColorStateList(R.color.thm_black_filter_color_c1);
			}
			break;
		case RED:
			switch (type) {
			case 2:
				colorStateList = context.getResources().getColorStateList(R.color.thm_red_filter_color_c2);
				break;
			case 3:
				colorStateList = context.getResources().getColorStateList(R.color.thm_red_filter_color_c3);
				break;
			case 4:
				colorStateList = context.getResources().getColorStateList(R.color.thm_red_filter_color_c4);
				break;
			default:
				colorStateList = context.getResources().getColorStateList(R.color.thm_red_filter_color_c1);
			}
			break;
		case BLUE:
			switch (type) {
			case 2:
				colorStateList = context.getResources().getColorStateList(R.color.thm_blue_filter_color_c2);
				break;
			case 3:
				colorStateList = context.getResources().getColorStateList(R.color.thm_blue_filter_color_c3);
				break;
			case 4:
				colorStateList = context.getResources().getColorStateList(R.color.thm_blue_filter_color_c4);
				break;
			default:
				colorStateList = context.getResources().getColorStateList(R.color.thm_blue_filter_color_c1);
			}
			break;
		default:
			switch (type) {
			case 2:
				colorStateList = context.getResources().getColorStateList(R.color.thm_green_filter_color_c2);
				break;
			case 3:
				colorStateList = context.getResources().getColorStateList(R.color.thm_green_filter_color_c3);
				break;
			case 4:
				colorStateList = context.getResources().getColorStateList(R.color.thm_green_filter_color_c4);
				break;
			default:
				colorStateList = context.getResources().getColorStateList(R.color.thm_green_filter_color_c1);
			}
		}

		return colorStateList;
	}

	/**
	 * Per-instance cache of tint filters, keyed by type and colour and held behind soft references
	 * like the list cache.
	 */
	private final Map<String, SoftReference<ColorFilter>> filterCache = new HashMap<String, SoftReference<ColorFilter>>();

	/**
	 * Builds a tint filter from the default colour of getIconColorStateList for this type. The key
	 * joins type and colour, so after a theme change the new colour gives a new key instead of
	 * reusing an older filter; for example type 2 with colour value 100 gives the key "2_100".
	 */
	public final ColorFilter getColorFilter(int type) {
		ColorStateList colorStateList = getIconColorStateList(type);
		// Only the list's default colour is used, so colours for pressed or other states never
		// reach the filter.
		String key = String.format("%d_%d", type, colorStateList.getDefaultColor());
		SoftReference<ColorFilter> ptr = filterCache.get(key);
		ColorFilter colorFilter = (ptr != null) ? ptr.get() : null;
		if (colorFilter == null) {
			// SRC_IN draws the colour only where the drawable is opaque, so the icon keeps its
			// shape and alpha.
			colorFilter = new PorterDuffColorFilter(colorStateList.getDefaultColor(), PorterDuff.Mode.SRC_IN);
			filterCache.put(key, new SoftReference<ColorFilter>(colorFilter));
		}

		return colorFilter;
	}

	/**
	 * Each palette below is a static array returned as is, so the same array object goes to every
	 * caller for a given theme and a write into it would be seen by all later callers.
	 */
	private static int[] defaultTextColors = new int[] { 0xffcccccc, 0xffaaeecc, 0xffaaeecc, 0xff07c062 };
	private static int[] blueTextColors = new int[] { 0xffcccccc, 0xffaaccee, 0xffaaccee, 0xff6899f1 };
	private static int[] redTextColors = new int[] { 0xffcccccc, 0xffeeaacc, 0xffeeaacc, 0xffd13d65 };
	private static int[] blackTextColors = new int[] { 0xffcccccc, 0xffaaccee, 0xffaaccee, 0xff28568c };

	/**
	 * Four-entry text palette picked by theme; GREEN and any theme not listed get the default
	 * array.
	 */
	public final int[] getTextColors() {
		switch (theme) {
		case BLACK:
			return blackTextColors;
		case RED:
			return redTextColors;
		case BLUE:
			return blueTextColors;
		default:
			return defaultTextColors;
		}
	}

	private static int[] defaultBackgroundColors = new int[] { 0xff999999, 0xff999999, 0xff07c062, 0xffeeeeee };
	private static int[] blueBackgroundColors = new int[] { 0xff999999, 0xff999999, 0xff6899f1, 0xffeeeeee };
	private static int[] redBackgroundColors = new int[] { 0xff999999, 0xff999999, 0xffd13d65, 0xffeeeeee };
	private static int[] blackBackgroundColors = new int[] { 0xff999999, 0xff999999, 0xff28568c, 0xffeeeeee };
	private static int[] sharedBackgroundColors = new int[] { 0xff666666, 0xff666666, 0xffaaeecc, 0xffeeeeee };

	/**
	 * Type 1 returns the shared palette whatever the theme; every other type gets the theme's own
	 * four-entry palette, and those palettes differ from one another only in their third entry.
	 */
	public final int[] getBackgroundColors(int type) {
		switch (theme) {
		case BLACK:
			switch (type) {
			case 1:
				return sharedBackgroundColors;
			default:
				return blackBackgroundColors;
			}
		case RED:
			switch (type) {
			case 1:
				return sharedBackgroundColors;
			default:
				return redBackgroundColors;
			}
		case BLUE:
			switch (type) {
			case 1:
				return sharedBackgroundColors;
			default:
				return blueBackgroundColors;
			}
		default:
			switch (type) {
			case 1:
				return sharedBackgroundColors;
			default:
				return defaultBackgroundColors;
			}
		}
	}

	/**
	 * Five entries per theme; only the first entry differs between themes.
	 */
	private static int[] defaultStrokeColors = new int[] { 0xff07c062, 0xff666666, 0xffcccccc, 0xffcccccc, 0xffcccccc };
	private static int[] blueStrokeColors = new int[] { 0xff6899f1, 0xff666666, 0xffcccccc, 0xffcccccc, 0xffcccccc };
	private static int[] redStrokeColors = new int[] { 0xffd13d65, 0xff666666, 0xffcccccc, 0xffcccccc, 0xffcccccc };
	private static int[] blackStrokeColors = new int[] { 0xff28568c, 0xff666666, 0xffcccccc, 0xffcccccc, 0xffcccccc };

	/**
	 * Stroke palette for the current theme; GREEN and any theme not listed get the default array.
	 */
	public final int[] getStrokeColors() {
		switch (theme) {
		case BLACK:
			return blackStrokeColors;
		case RED:
			return redStrokeColors;
		case BLUE:
			return blueStrokeColors;
		default:
			return defaultStrokeColors;
		}
	}

	/**
	 * Five entries per theme; the last entry is the same in all four palettes.
	 */
	private static int[] defaultProgressColors = new int[] { 0xffd0f0e0, 0xffb1e6cb, 0xff8bdab1, 0xff64cd97, 0xff333333 };
	private static int[] blueProgressColors = new int[] { 0xffdee8fa, 0xffc8d9f7, 0xffadc7f4, 0xff92b4f0, 0xff333333 };
	private static int[] redProgressColors = new int[] { 0xfff9dae3, 0xfff5c2d0, 0xfff1a4b9, 0xffea86a1, 0xff333333 };
	private static int[] blackProgressColors = new int[] { 0xffc7d4e4, 0xffa2b7d3, 0xff7494bd, 0xff4670a7, 0xff333333 };

	/**
	 * Progress palette for the current theme, with the default array for GREEN and any theme not
	 * listed.
	 */
	public final int[] getProgressColors() {
		switch (theme) {
		case BLACK:
			return blackProgressColors;
		case RED:
			return redProgressColors;
		case BLUE:
			return blueProgressColors;
		default:
			return defaultProgressColors;
		}
	}

	/**
	 * Two entries per theme, read by the slider through getSliderColors.
	 */
	private static int[] defaultSliderColors = new int[] { 0xffaaeecc, 0xff07c062 };
	private static int[] blueSliderColors = new int[] { 0xffaaccee, 0xff6899f1 };
	private static int[] redSliderColors = new int[] { 0xffeeaacc, 0xffd13d65 };
	private static int[] blackSliderColors = new int[] { 0xffaaccee, 0xff28568c };

	/**
	 * Slider palette for the current theme; GREEN and any theme not listed get the default array.
	 */
	public final int[] getSliderColors() {
		switch (theme) {
		case BLACK:
			return blackSliderColors;
		case RED:
			return redSliderColors;
		case BLUE:
			return blueSliderColors;
		default:
			return defaultSliderColors;
		}
	}

	/**
	 * Strip chart segment colours, one per segment in the order used, used while roaming, saved
	 * and padding: the theme colour, a darker shade of it, a light shade and a neutral grey.
	 */
	private static int[] defaultStripColors = new int[] { 0xff07c062, 0xff058a46, 0xffaaeecc, 0xffeeeeee };
	private static int[] blueStripColors = new int[] { 0xff6899f1, 0xff3f6fc4, 0xffaaccee, 0xffeeeeee };
	private static int[] redStripColors = new int[] { 0xffd13d65, 0xff9c2448, 0xffeeaacc, 0xffeeeeee };
	private static int[] blackStripColors = new int[] { 0xff28568c, 0xff173a63, 0xffaaccee, 0xffeeeeee };

	/**
	 * Colours of a strip chart. The type is the chart's thmStripChartColor attribute, -1 when the
	 * layout sets none; every type currently shares the theme's strip palette.
	 */
	public final int[] getColors(int type) {
		switch (theme) {
		case BLACK:
			return blackStripColors;
		case RED:
			return redStripColors;
		case BLUE:
			return blueStripColors;
		default:
			return defaultStripColors;
		}
	}

	/**
	 * Line chart colours: axis label text, line, large points, then small points and the
	 * highlighted label.
	 */
	private static int[] defaultChartColors = new int[] { 0xff999999, 0xff07c062, 0xffaaeecc, 0xff07c062 };
	private static int[] blueChartColors = new int[] { 0xff999999, 0xff6899f1, 0xffaaccee, 0xff6899f1 };
	private static int[] redChartColors = new int[] { 0xff999999, 0xffd13d65, 0xffeeaacc, 0xffd13d65 };
	private static int[] blackChartColors = new int[] { 0xff999999, 0xff28568c, 0xffaaccee, 0xff28568c };

	public final int[] getChartColors() {
		switch (theme) {
		case BLACK:
			return blackChartColors;
		case RED:
			return redChartColors;
		case BLUE:
			return blueChartColors;
		default:
			return defaultChartColors;
		}
	}

	/**
	 * Pie chart colours: the slice colours from dark to light, then the colour of the series
	 * itself as the last entry.
	 */
	private static int[] defaultPieColors = new int[] { 0xff07c062, 0xff64cd97, 0xff8bdab1, 0xffb1e6cb, 0xffd0f0e0, 0xffffffff };
	private static int[] bluePieColors = new int[] { 0xff6899f1, 0xff92b4f0, 0xffadc7f4, 0xffc8d9f7, 0xffdee8fa, 0xffffffff };
	private static int[] redPieColors = new int[] { 0xffd13d65, 0xffea86a1, 0xfff1a4b9, 0xfff5c2d0, 0xfff9dae3, 0xffffffff };
	private static int[] blackPieColors = new int[] { 0xff28568c, 0xff4670a7, 0xff7494bd, 0xffa2b7d3, 0xffc7d4e4, 0xffffffff };

	public final int[] getPieColors() {
		switch (theme) {
		case BLACK:
			return blackPieColors;
		case RED:
			return redPieColors;
		case BLUE:
			return bluePieColors;
		default:
			return defaultPieColors;
		}
	}

	/**
	 * Bar chart colours: the bar, then the bar while pressed.
	 */
	private static int[] defaultBarColors = new int[] { 0xff07c062, 0xff058a46 };
	private static int[] blueBarColors = new int[] { 0xff6899f1, 0xff3f6fc4 };
	private static int[] redBarColors = new int[] { 0xffd13d65, 0xff9c2448 };
	private static int[] blackBarColors = new int[] { 0xff28568c, 0xff173a63 };

	public final int[] getBarColors() {
		switch (theme) {
		case BLACK:
			return blackBarColors;
		case RED:
			return redBarColors;
		case BLUE:
			return blueBarColors;
		default:
			return defaultBarColors;
		}
	}

	/**
	 * The current theme, for callers with no context at hand; the manager is created on the
	 * application context if it does not exist yet.
	 */
	public static BgColorType getBgColorType() {
		// Reads the volatile field once, so the null test and the later use see the same object;
		// when no manager exists yet, one is built from the application context.
		ThemeManager manager = instance;
		if (manager == null)
			manager = getInstance(BoostApplication.getAppContext());
		return manager.getTheme();
	}

	public final Drawable getThemeIcon() {
		// Icon for GREEN; the switch below has no default case, so any theme other than the three
		// listed keeps this one.
		int resId = R.drawable.theme_manager_00ac;
		switch (theme) {
		case BLACK:
			resId = R.drawable.theme_manager_00aa;
			break;
		case RED:
			resId = R.drawable.theme_manager_00ad;
			break;
		case BLUE:
			resId = R.drawable.theme_manager_00ab;
			break;
		}

		// Loaded from resources on every call; nothing is cached here.
		return context.getResources().getDrawable(resId);
	}

	/**
	 * Types 1 to 4 and 6 to 21 have their own drawable in each theme; 5, 0, negatives and anything
	 * above 21 get that theme's default drawable. GREEN and any theme not listed use the last
	 * block, and nothing is cached.
	 */
	public final Drawable getIconDrawable(int type) {
		Drawable drawable = null;

		switch (theme) {
		case BLACK:
			switch (type) {
			case 1:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_007c);
				break;
			case 2:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_0087);
				break;
			case 3:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_008a);
				break;
			case 4:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_008b);
				break;
			case 6:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_008d);
				break;
			case 7:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_008e);
				break;
			case 8:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_008f);
				break;
			case 9:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_0090);
				break;
			case 10:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_007d);
				break;
			case 11:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_007e);
				break;
			case 12:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_007f);
				break;
			case 13:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_0080);
				break;
			case 14:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_0081);
				break;
			case 15:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_0082);
				break;
			case 16:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_0083);
				break;
			case 17:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_0084);
				break;
			case 18:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_0085);
				break;
			case 19:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_0086);
				break;
			case 20:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_0088);
				break;
			case 21:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_0089);
				break;
			default:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_008c);
				break;
			}
			break;
		case RED:
			switch (type) {
			case 1:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00c4);
				break;
			case 2:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00cf);
				break;
			case 3:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00d2);
				break;
			case 4:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00d3);
				break;
			case 6:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00d5);
				break;
			case 7:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00d6);
				break;
			case 8:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00d7);
				break;
			case 9:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00d8);
				break;
			case 10:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00c5);
				break;
			case 11:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00c6);
				break;
			case 12:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00c7);
				break;
			case 13:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00c8);
				break;
			case 14:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00c9);
				break;
			case 15:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00ca);
				break;
			case 16:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00cb);
				break;
			case 17:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00cc);
				break;
			case 18:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00cd);
				break;
			case 19:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00ce);
				break;
			case 20:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00d0);
				break;
			case 21:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00d1);
				break;
			default:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00d4);
				break;
			}
			break;
		case BLUE:
			switch (type) {
			case 1:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_0091);
				break;
			case 2:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_009c);
				break;
			case 3:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_009f);
				break;
			case 4:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00a0);
				break;
			case 6:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00a2);
				break;
			case 7:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00a3);
				break;
			case 8:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00a4);
				break;
			case 9:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00a5);
				break;
			case 10:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_0092);
				break;
			case 11:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_0093);
				break;
			case 12:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_0094);
				break;
			case 13:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_0095);
				break;
			case 14:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_0096);
				break;
			case 15:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_0097);
				break;
			case 16:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_0098);
				break;
			case 17:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_0099);
				break;
			case 18:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_009a);
				break;
			case 19:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_009b);
				break;
			case 20:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_009d);
				break;
			case 21:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_009e);
				break;
			default:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00a1);
				break;
			}
			break;
		default:
			switch (type) {
			case 1:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00af);
				break;
			case 2:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00ba);
				break;
			case 3:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00bd);
				break;
			case 4:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00be);
				break;
			case 6:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00c0);
				break;
			case 7:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00c1);
				break;
			case 8:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00c2);
				break;
			case 9:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00c3);
				break;
			case 10:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00b0);
				break;
			case 11:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00b1);
				break;
			case 12:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00b2);
				break;
			case 13:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00b3);
				break;
			case 14:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00b4);
				break;
			case 15:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00b5);
				break;
			case 16:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00b6);
				break;
			case 17:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00b7);
				break;
			case 18:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00b8);
				break;
			case 19:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00b9);
				break;
			case 20:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00bb);
				break;
			case 21:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00bc);
				break;
			default:
				drawable = context.getResources().getDrawable(R.drawable.theme_manager_00bf);
				break;
			}
			break;
		}

		return drawable;
	}

	/**
	 * Refreshes only for TRAFFIC_TYPE_INITIALIZED and MONTHLY_USAGE_PLAN; the boolean value is not
	 * read, and all other keys are ignored.
	 */
	private final PreferenceListener trafficListener = new PreferenceListener() {
		@Override
		public void onPreferenceChanged(PreferenceKey key, boolean value) {
			switch (key) {
			case TRAFFIC_TYPE_INITIALIZED:
			case MONTHLY_USAGE_PLAN:
				refreshTheme();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Refreshes on every reported VPN state except UNKNOWN, which leaves the theme as it is.
	 */
	private final VpnStateListener vpnListener = new VpnStateListener() {
		@Override
		public void onVpnStateChanged(VpnStateManager stateManager, State state) {
			if (state != State.UNKNOWN)
				refreshTheme();
		}
	};

}
