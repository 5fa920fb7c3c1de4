/*
 * Confirmation dialog for picking the global compression level on a DiscreteSeekBar. The level
 * field holds the settings value, which is one above the slider position: adjustLevel subtracts
 * one when loading the slider and adds one when reading it back. Dragging the slider updates only
 * the icon and description. onOK applies the chosen level to the settings and the interop bridge.
 * It then walks every app, setting or clearing its override flag so that per-app levels follow the
 * new global level.
 */
package com.opera.max.ui.v5;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.opera.max.core.AppSettings;
import com.opera.max.core.CompressionLevel;
import com.opera.max.core.interop.bridge.InteropBridge;
import com.opera.max.core.util.UiEventReporter;
import com.opera.max.web.AppInfo;
import com.opera.max.core.web.AppLevelOverrideManager;
import com.opera.max.web.ApplicationManager;
import com.drarino.max.R;

public class CompressionLevelDialog extends ConfirmDialog {
	int level = AppSettings.getInstance().getSelectedLevel();
	private ImageView levelIcon;
	DiscreteSeekBar seekBar;

	@Override
	protected final View createContent(LayoutInflater inflater, ViewGroup container) {
		View v = inflater.inflate(R.layout.v5_compression_level_dialog, null, false);

		levelIcon = (ImageView)v.findViewById(R.id.slider_icon);
		seekBar = (DiscreteSeekBar)v.findViewById(R.id.discrete_seekBar);

		seekBar.setLevel(adjustLevel(level, false));

		seekBar.setListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public final void onStopTrackingTouch(SeekBar seekBar) {}

			@Override
			public final void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					// Example: slider position 1 becomes level 2; the icon is redrawn only when
					// the level actually changes.
					int level = adjustLevel(CompressionLevelDialog.this.seekBar.getLevel(), true);
					if (CompressionLevelDialog.this.level != level) {
						CompressionLevelDialog.this.level = level;
						updateIcon(CompressionLevelDialog.this.level);
					}
				}
			}
		});

		setTitle(getResources().getString(R.string.v5_common_select_level));

		return v;
	}


	protected final void onSetupViews() {}

	@Override
	public void onResume() {
		super.onResume();
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
		updateIcon(level);
	}

	public final int getLevel() {
		return level;
	}

	@Override
	protected void onOK() {
		level = adjustLevel(seekBar.getLevel(), true);
		UiEventReporter.reportTotalCompressLevel(level);

		// The adjusted level indexes CompressionLevel.values(), and toLevelValue converts that
		// constant into the integer that is stored and sent.
		CompressionLevel compressionLevel = CompressionLevel.values()[level];
		int realLevel = AppSettings.toLevelValue(compressionLevel);
		AppSettings.getInstance().applyCompressionLevel(realLevel);
		InteropBridge.setCompressionLevel(realLevel);

		for (AppInfo appInfo : ApplicationManager.getInstance().getApps()) {
			// Apps with the override flag set count as 4; otherwise their own level is used. When
			// this differs from realLevel, the flag becomes realLevel >= 4, and below 4 the app's
			// level is also set. Example: realLevel 2 with an overridden app gives 4 != 2, so the
			// flag is cleared and the app is set to 2.
			int nLevel = AppLevelOverrideManager.getInstance().isOverridden(appInfo.getPackageName())?
					4 : appInfo.getCompressionLevel();
			if (realLevel != nLevel) {
				AppLevelOverrideManager.getInstance().setOverridden(appInfo.getPackageName(), realLevel >= 4);
				if (realLevel < 4) {
					// Set app specific level
					appInfo.setCompressionLevel(realLevel);
				}
			}
		}
		super.onOK();
	}

	private static int adjustLevel(int level, boolean up) {
		// Converts between slider position and level: down by one for display, up by one when
		// reading the slider.
		return up? level + 1 : level - 1;
	}

	private void updateIcon(int level) {
		int resId = 0;
		// Only levels 1 to 3 have icons.
		switch (level) {
			case 1:
				resId = R.drawable.compression_level_normal;
				break;
			case 2:
				resId = R.drawable.compression_level_low;
				break;
			case 3:
				resId = R.drawable.compression_level_high;
				break;
			default:
				assert (false);
				break;
		}
		levelIcon.setImageResource(resId);

		String desc = "";
		String[] levelDescriptions = getResources().getStringArray(R.array.v5_compression_levels);
		// The description array is indexed by level directly; an out-of-range level falls back to
		// an empty description.
		if (level >= 0 && level < levelDescriptions.length) {
			desc = levelDescriptions[level];
		}
		seekBar.setDescription(desc);
	}
}
