/*
 * Debug screen that binds switches, check boxes, spinners, text fields and buttons to shared
 * settings objects (VpnConfig, AppSettings, FeatureConfig, DebugFlags, SmsPackageConfig and
 * others), and pushes most changes straight on to InteropBridge or the native bridge. onCreate
 * sets each control's state before wiring it and then calls loadDebugInfo, which fills the
 * read-only text views and sets up the delay, host, memory-check and three spinner controls; the
 * online-configuration toggle calls loadDebugInfo again. A DM upload runs through DmUploader, with
 * the registered DebugCallback holding this activity and the upload button, time and result views
 * kept by the three methods at the top. Registrations made in onCreate with VpnConfig and
 * DmUploader are undone in onDestroy, and the back key saves the SMS number.
 */
package com.opera.max.ui.v2;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.opera.max.R;
import com.opera.max.core.AppSettings;
import com.opera.max.core.AppManager;
import com.opera.max.BoostApplication;
import com.opera.max.core.ProfileType;
import com.opera.max.core.ProxyType;
import com.opera.max.core.PreferenceKey;
import com.opera.max.core.dm.DmUploadResult;
import com.opera.max.core.dm.DmUploader;
import com.opera.max.core.interop.bridge.InteropBridge;
import com.opera.max.interop.config.Feature;
import com.opera.max.interop.config.FeatureConfig;
import com.opera.max.core.traffic_package.ct.CTDebugSettings;
import com.opera.max.traffic_package.ct.CTPackageQuery$CTQueryError;
import com.opera.max.traffic_package.ct.CTPackageQuery$CTReportState;
import com.opera.max.core.traffic_package.ct.CTQueryRequest;
import com.opera.max.core.traffic_package.sms.SmsPackageConfig;
import com.opera.max.core.util.AppTraffic;
import com.opera.max.ui.v2.BaseActivity;
import com.opera.max.core.util.DebugFlags;
import com.opera.max.core.util.DebugTrace;
import com.opera.max.core.util.DelayedTasks;
import com.opera.max.core.util.ExtraTracker;
import com.opera.max.core.util.FormatUtils;
import com.opera.max.core.util.MemoryMonitorService;
import com.opera.max.core.util.SyncError;
import com.opera.max.core.vpn.VpnConfig;
import com.opera.max.core.vpn.VpnManager;
import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;
import com.opera.max.core.web.SavingController;
import com.opera.max.swig.java_c_bridge;
import com.opera.max.ui.BoostNotificationManager;
import com.opera.max.ui.feedback.DrarinoContactActivity;
import com.opera.max.ui.feedback.DrarinoConversationActivity;
import com.opera.max.ui.drarino.DrarinoAboutActivity;
import com.opera.max.ui.drarino.DrarinoEULAActivity;
import com.opera.max.ui.drarino.DrarinoFAQActivity;
import com.opera.max.ui.drarino.DrarinoSmsSettingsActivity;
import com.opera.max.ui.drarino.SimSlotFragment;
import com.opera.max.ui.v2.services.ServiceController;
import com.opera.max.ui.v5.AppControlBlockedActivity;
import com.opera.max.ui.v5.AppControlCompressionLevelActivity;
import com.opera.max.ui.v5.AppDetailsActivity;
import com.opera.max.ui.v5.DailyTimelineActivity;
import com.opera.max.ui.v5.ExceptionDiagnoseActivity;
import com.opera.max.ui.v5.FreeWifiActivity;
import com.opera.max.ui.v5.MainActivity;
import com.opera.max.ui.v5.NightModSettingsActivity;
import com.opera.max.ui.v5.SavePredictActivity;
import com.opera.max.ui.v5.SavingStatsActivity;
import com.opera.max.ui.v5.SavingsRankingActivity;
import com.opera.max.ui.v5.SettingsActivity;
import com.opera.max.ui.v5.theme.BgColorType;
import com.opera.max.ui.v5.theme.ThemeManager;
import com.opera.max.usercenter.UserCenterActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The buttons wired in onCreate share this activity as their click listener, and onClick tells
 * them apart by view id; the heap dump button has its own listener.
 */
public class BoostDebugActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Built with this activity, passed to DmUploader.register in onCreate and to unregister in
	 * onDestroy, so the two calls must stay paired.
	 */
	private final DebugCallback uploadListener = new DebugCallback(this);

	/**
	 * The disabled state doubles as the progress display: false shows "Uploading..." and blocks
	 * further clicks until something enables the button again. onCreate passes
	 * !DmUploader.isUploading(), so reopening the screen during an upload still shows it as busy.
	 */
	final void setUploadButtonState(boolean enabled) {
		final Button uploadButton = (Button) findViewById(R.id.btn_upload_dm_data);
		uploadButton.setEnabled(enabled);
		uploadButton.setText(enabled ? "Upload DM data"
				: "Uploading...");
	}

	/**
	 * A stored time of 0 is read as "never uploaded". Any other value is formatted with a new
	 * SimpleDateFormat in the default locale and time zone, down to milliseconds.
	 */
	final void showLastUploadTime() {
		final long lastUploadTime = DmUploader.getLastUploadTime();
		setTextViewText(R.id.upload_time_label,
				"Last DM upload time: "
						+ (lastUploadTime == 0 ? "Invalid time(never uploaded data?)"
								: new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
										.format(new Date(lastUploadTime))));
	}

	/**
	 * The checks run in order: failure first, so result is dereferenced only on success, then an
	 * empty item list, then the count. For example, success with 3 items gives "Successfully
	 * uploaded 3 item(s).", and failure prints the error through string concatenation.
	 */
	void showUploadResult(boolean success, DmUploadResult result, Throwable error) {
		setTextViewText(R.id.DM_debug_info_txt,
				!success ? "Failed to upload, error: " + error
						: result.items.size() == 0 ? "Nothing to upload.."
								: "Successfully uploaded " + result.items.size() + " item(s).");
	}

	/**
	 * The intent is built from the application context but started from MainActivity's instance.
	 * ActivityNotFoundException is swallowed, so a class that cannot be started is skipped without
	 * any message.
	 */
	static void launchActivity(Class<?> activityClass) {
		Intent intent = new Intent(BoostApplication.getAppContext(), activityClass);
		try {
			MainActivity.getInstance().startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		// Assertions only run when they are enabled, so the following if is what actually guards
		// against a missing action bar.
		assert (actionBar != null);
		if(actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);
		// Paired with VpnConfig.unregister in onDestroy.
		VpnConfig.register(this);
		setContentView(R.layout.activity_boost_debug);
		ToggleButton traceSwitch = (ToggleButton) findViewById(R.id.toggle_trace_debug);
		// The initial state is read from AppSettings, but changes go to DebugTrace. Because
		// setChecked runs before the listener is attached, restoring the state fires no callback;
		// the other toggles here follow the same order.
		traceSwitch.setChecked(AppSettings.getInstance().isTraceEnabled());
		traceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public final void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				DebugTrace.getInstance().setEnabled(isChecked);
			}

		});

		ToggleButton directMode = (ToggleButton) findViewById(R.id.toggle_direct_mode);
		directMode.setChecked(VpnConfig.getInstance().directMode);
		directMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public final void onCheckedChanged(CompoundButton btn,
					boolean isChecked) {
				// The in-memory VpnConfig flag and the bridge are written together so the two
				// copies of direct mode stay equal.
				VpnConfig.getInstance().directMode = isChecked;
				InteropBridge.setDirectMode(isChecked);
			}
		});
		
		// This toggle shows the state reported by InteropBridge but writes
		// PreferenceKey.VPN_DIRECT_MODE, unlike the toggle above, which updates VpnConfig and the
		// bridge.
		ToggleButton directModeA = (ToggleButton) findViewById(R.id.toggle_direct_mode_a);
		directModeA.setChecked(InteropBridge.isDirectMode(this));
		directModeA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public final void onCheckedChanged(CompoundButton btn,
					boolean isChecked) {
				AppManager.getInstance(btn.getContext()).setBoolean(PreferenceKey.VPN_DIRECT_MODE, isChecked);
			}
		});
		
		ToggleButton directModeFree = (ToggleButton) findViewById(R.id.toggle_direct_mode_on_free);
		directModeFree.setChecked(FeatureConfig.getInstance(this).isEnabled(Feature.DIRECT_ON_FREE_NETWORK));
		directModeFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				FeatureConfig.getInstance(buttonView.getContext()).setEnabled(Feature.DIRECT_ON_FREE_NETWORK, isChecked);
				// Turning the feature on or off also enables SavingController if it is off; this
				// listener never disables it.
				if (!SavingController.isEnabled(BoostDebugActivity.this.getApplicationContext())) {
					SavingController.enable(BoostDebugActivity.this.getApplicationContext());
				}
			}
		});
		
		ToggleButton wifiMode = (ToggleButton) findViewById(R.id.toggle_wifi_mode);
		wifiMode.setChecked(AppManager.getInstance(this).getBoolean(PreferenceKey.SHOW_WIFI_TRAFFIC));
		wifiMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppManager.getInstance(buttonView.getContext()).setBoolean(PreferenceKey.SHOW_WIFI_TRAFFIC, isChecked);
				
			}
		});
		
		ToggleButton debugMode = (ToggleButton) findViewById(R.id.toggle_debug_flags);
		// DebugFlags.enabled is a static field; this code only flips it in memory and does not
		// store it anywhere.
		debugMode.setChecked(DebugFlags.enabled);
		debugMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				DebugFlags.enabled = isChecked;
			}
		});
		ToggleButton forceVpn = (ToggleButton) findViewById(R.id.toggle_force_vpn);
		forceVpn.setChecked(VpnConfig.getInstance().forceVpn);
		forceVpn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public final void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				VpnConfig.getInstance().forceVpn = isChecked;
				InteropBridge.setForceVpn(isChecked);
			}
		});

		ToggleButton onlineConfig = (ToggleButton) findViewById(R.id.toggle_online_config);
		onlineConfig.setChecked(VpnManager.getInstance().isOnlineConfigurationEnabled());
		onlineConfig.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public final void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				VpnManager vpnManager = VpnManager.getInstance();
				// The setting is written and the VPN manager reloaded only when the value really
				// changes, which avoids a reload on a redundant callback.
				if (vpnManager.isOnlineConfigurationEnabled() != isChecked) {
					AppSettings.getInstance().setBoolean("ONLINE_CONFIGURATION_ENABLED", isChecked);
					vpnManager.reload();
				}
				// Runs on every change, so the package and uid lists shown are refreshed after any
				// reload.
				BoostDebugActivity.this.loadDebugInfo();
			}
		});

		CheckBox ct_report = (CheckBox) findViewById(R.id.chb_ct_report);
		// The check box is not set from CTDebugSettings.enabled; it starts in its layout state,
		// and the static flag changes only when the user toggles it.
		ct_report.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CTDebugSettings.enabled = isChecked;
				
			}
		});
		CheckBox profileTurboTime = (CheckBox) findViewById(R.id.chb_turbo_profile_time);
		profileTurboTime.setChecked(AppSettings.getInstance().getBoolean("PROFILE_TURBO_TIME"));
		profileTurboTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppSettings.getInstance().setBoolean("PROFILE_TURBO_TIME", isChecked);
				// The persisted setting and the native profiler switch are updated together.
				java_c_bridge.enableTurboProfile(isChecked);
			}
		});

		final CheckBox smsPkgOfflineMode = (CheckBox) findViewById(R.id.chb_sms_pkg_offline_mode);
		final EditText smsPkgOfflineModeSmsNumber = (EditText) findViewById(R.id.edt_sms_offline_mode_sms_number);
		smsPkgOfflineModeSmsNumber.setText(SmsPackageConfig.getNumber());
		smsPkgOfflineMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SmsPackageConfig.setEnabled(isChecked);
				findViewById(R.id.edt_sms_offline_mode_sms_number).setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});
		// Unlike the toggles above, the state is restored after the listener is attached. A stored
		// true therefore runs setEnabled and shows the number field. A stored false on an already
		// unchecked box changes nothing, so no callback fires and the field keeps its layout
		// visibility.
		smsPkgOfflineMode.setChecked(SmsPackageConfig.isEnabled());

		Spinner themeSpinner = (Spinner) findViewById(R.id.spin_ui_theme);
		BgColorType type = ThemeManager.getInstance(this).getTheme();
		// Positions 0 to 3 mean BLACK, GREEN, BLUE and RED. The listener below uses the same
		// mapping, so the two switches must change together. Any other theme leaves the spinner's
		// selection as it is.
		switch (type) {
		case BLACK:
			themeSpinner.setSelection(0);
			break;
		case GREEN:
			themeSpinner.setSelection(1);
			break;
		case BLUE:
			themeSpinner.setSelection(2);
			break;
		case RED:
			themeSpinner.setSelection(3);
			break;
		default:
			break;
		}

		themeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public final void onItemSelected(AdapterView<?> view, View arg1, int position, long arg3) {
				switch (position) {
				case 0:
					ThemeManager.getInstance(BoostDebugActivity.this).setTheme(BgColorType.BLACK);
					break;
				case 1:
					ThemeManager.getInstance(BoostDebugActivity.this).setTheme(BgColorType.GREEN);
					break;
				case 2:
					ThemeManager.getInstance(BoostDebugActivity.this).setTheme(BgColorType.BLUE);
					break;
				case 3:
					ThemeManager.getInstance(BoostDebugActivity.this).setTheme(BgColorType.RED);
					break;
				default:
					break;
				}
			}

			public final  void  onNothingSelected(AdapterView<?>   adapterview) {
			}
		});

		// Heap dumps go through a separate listener object built with this activity; every other
		// button below goes to onClick.
		findViewById(R.id.btn_heap_dump).setOnClickListener(new HeapDumpClickListener(this));
		findViewById(R.id.btn_start_debug).setOnClickListener(this);
		findViewById(R.id.btn_stop_debug).setOnClickListener(this);
		findViewById(R.id.btn_show_free_wifi_notification).setOnClickListener(this);
		findViewById(R.id.btn_boost_debug_notification).setOnClickListener(this);
		findViewById(R.id.btn_show_sys_notification).setOnClickListener(this);
		findViewById(R.id.btn_test).setOnClickListener(this);
		findViewById(R.id.btn_make_exception).setOnClickListener(this);
		findViewById(R.id.btn_busy_loop).setOnClickListener(this);
		findViewById(R.id.btn_allocate_mem).setOnClickListener(this);
		findViewById(R.id.btn_cycle_activities).setOnClickListener(this);
		findViewById(R.id.btn_clear_sync_error).setOnClickListener(this);
		findViewById(R.id.btn_upload_dm_data).setOnClickListener(this);
		findViewById(R.id.btn_report_ct_data).setOnClickListener(this);
		// Registration comes before the state checks, so an upload that starts or ends in between
		// still reaches the callback.
		DmUploader.register(uploadListener);
		setUploadButtonState(!DmUploader.isUploading());
		showLastUploadTime();

		loadDebugInfo();

		((TextView) findViewById(R.id.spin_service_name)).setText("公版");
		((TextView) findViewById(R.id.spin_double_vpn)).setText("关闭");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes both registrations made in onCreate.
		VpnConfig.unregister(this);
		DmUploader.unregister(uploadListener);
	}

	/**
	 * Lists the VPN config's package set, using each app's display name when ApplicationManager
	 * finds an AppInfo and the package name otherwise. Every entry, including the last, is
	 * followed by ", ": two packages give "Name, com.x.y, ", and an empty set gives "".
	 */
	private static String joinAppNames() {
		StringBuilder sb = new StringBuilder();
		ApplicationManager am = ApplicationManager.getInstance();
		for (String packageName : VpnManager.getInstance().getConfig().getPackageSet()) {
			String name = packageName;
			AppInfo appInfo = am.getAppInfo(packageName, 3);
			if (appInfo != null)
				name = appInfo.getDisplayName();
			sb.append(name).append(", ");
		}

		return sb.toString();
	}

	void loadDebugInfo() {
		// Shown if looking up this app's own package info fails.
		String versionName = "0.1.0";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		setTextViewText(R.id.drarino_version_txt, versionName);
		// These three fields are filled with fixed values, not with live state.
		setTextViewText(R.id.autoproxy_txt, "");
		setTextViewText(R.id.on_wifi_txt,
				Boolean.toString(false));
		setTextViewText(R.id.wifi_proxy, "");
		setTextViewText(R.id.delay_ms, Long.toString(VpnConfig.getInstance().delayMs));

		ApplicationManager am = ApplicationManager.getInstance();
		StringBuilder sb = new StringBuilder();
		// Each uid appears as its app name, or as the number itself when no name is known. Each
		// entry is followed by ", " in the same way as joinAppNames.
		for (int uid : am.getAppTable().getUids()) {
			Object v = am.getAppName(uid);
			if (v == null)
				v = uid;
			sb.append(v).append(", ");
		}

		setTextViewText(R.id.uids, sb.toString());
		setTextViewText(R.id.packages, joinAppNames());
		// Joined with a bare comma, unlike the two lists above.
		setTextViewText(R.id.proxied_packages,
				FormatUtils.join(VpnManager.getInstance().getConfig().getPackageList(), ","));

		((EditText) findViewById(R.id.delay_ms)).addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Text that is empty or not a number, such as "" or "12a", sets the delay to 0;
				// "250" sets 250. Each keystroke applies at once, so typing "250" passes through 2
				// and 25 first.
				long ms = 0;
				try {
					ms = Long.parseLong(s.toString());
				} catch (NumberFormatException e) {
				}
				VpnConfig.getInstance().delayMs = ms;
				// The int cast keeps only the low 32 bits, so for entries above Integer.MAX_VALUE
				// the bridge gets a different value from VpnConfig; for example 4294967296 becomes
				// 0.
				InteropBridge.setDelayMs((int) ms);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		setupProfileSpinner();
		setupTypeSpinner();
		setupProxySpinner();
		Switch memcheck = (Switch) findViewById(R.id.memcheck_switch);
		// The listener ignores isChecked and just toggles the service, so it depends on the switch
		// and the service starting out in step.
		memcheck.setChecked(MemoryMonitorService.isEnabled(this));
		memcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public final void onCheckedChanged(CompoundButton btn,
					boolean isChecked) {
				MemoryMonitorService.toggle(getApplicationContext());
			}
		});

		final EditText hostConfig = (EditText) findViewById(R.id.host);
		hostConfig.setText(VpnConfig.getInstance().host);
		hostConfig.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action applies the host; other editor actions and plain typing
				// change nothing.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					String host = hostConfig.getText().toString();
					if (!FormatUtils.isBlank(host)) {
						int index = host.indexOf(":");
						if (index <= 0) {
							host += ":12419";
						}
						InteropBridge.applyHost(host);
						hostConfig.setText(host);

						VpnConfig.getInstance().host = host;
						// Posted so that focus is cleared after the current editor action has
						// finished.
						hostConfig.post(new Runnable() {
							public final void run() {
								hostConfig.clearFocus();
							}
						});
					} else
						VpnConfig.getInstance().host = "";
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// of Done still runs.
				return false;
			}
		});
	}

	/**
	 * Lists ProfileType names in enum order, so a spinner position equals the enum ordinal. The
	 * ordinal is turned into a stored profile index through AppSettings.toProfileIndex, while the
	 * restore call below uses the stored index directly as a position.
	 */
	private void setupProfileSpinner() {
		Spinner profileSpinner = (Spinner) findViewById(R.id.profile_spinner);
		ArrayAdapter<String> profileAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_dropdown_item);
		for (ProfileType type : ProfileType.values())
			profileAdapter.add(type.name());
		profileSpinner.setAdapter(profileAdapter);

		profileSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public final void onItemSelected(
					android.widget.AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Guards the array access against a position outside the enum.
				if (arg2 >= 0 && arg2 < ProfileType.values().length) {
					final int profileIndex = AppSettings.getInstance().toProfileIndex(
							ProfileType.values()[arg2]);
					AppSettings.getInstance().setProfileIndex(profileIndex);
					InteropBridge.setProfileIndex(profileIndex);
				}
			}

			public final void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Restoring the selection calls the listener, which writes the same value back to AppSettings
		// and the bridge.
		profileSpinner.setSelection(AppSettings.getInstance().getProfileIndex(), true);
	}

	/**
	 * Here the spinner position itself is stored as the proxy index, with no conversion, so the
	 * order of ProxyType.values() sets the meaning of each stored value.
	 */
	private void setupTypeSpinner() {
		Spinner typeSpinner = (Spinner) findViewById(R.id.type_spinner);
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_dropdown_item);
		for (ProxyType type : ProxyType.values())
			typeAdapter.add(type.name());
		typeSpinner.setAdapter(typeAdapter);

		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public final void onItemSelected(
					android.widget.AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 >= 0 && arg2 < ProxyType.values().length) {
					AppSettings.getInstance().setProxyIndex(arg2);
					InteropBridge.setProxyIndex(arg2);
				}
			}

			public final void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// As with the profile spinner, restoring the selection passes the stored value back
		// through the listener.
		typeSpinner.setSelection(AppSettings.getInstance().getProxyIndex(), true);
	}

	/**
	 * Lists the configured host names followed by one final "custom host" entry. With 3 host
	 * names, positions 0 to 2 pick a fixed host and position 3 means custom.
	 */
	private void setupProxySpinner() {
		final Spinner proxySpinner = (Spinner) findViewById(R.id.proxy_spinner);
		final EditText customHost = (EditText) findViewById(R.id.edittext_custom_host);
		ArrayAdapter<String> proxyAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_dropdown_item);
		String[] displayHosts = VpnConfig.getInstance().hostConfig.getHostNames();

		for (String h : displayHosts)
			proxyAdapter.add(h);

		proxyAdapter.add(getResources().getString(R.string.custom_host));
		proxyAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		proxySpinner.setAdapter(proxyAdapter);

		customHost.setText(VpnConfig.getInstance().hostConfig.getCustomHost());
		customHost.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					String h = customHost.getText().toString();
					// A blank custom host is ignored, and the previous custom host and bridge host
					// stay in effect.
					if (!FormatUtils.isBlank(h)) {
						VpnConfig.getInstance().hostConfig.setCustomHost(h);
						InteropBridge.setHost(VpnConfig.getInstance().hostConfig.getCurrentHost());

						customHost.post(new Runnable() {
							public final void run() {
								customHost.clearFocus();
							}
						});
					}
				}
				return false;
			}
		});

		proxySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public final void onItemSelected(
					android.widget.AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The last position is the custom entry. If the field is blank it is filled with
				// the current host but nothing is stored; otherwise its text becomes the custom
				// host.
				if (arg2 == arg0.getCount() - 1) {
					String h = customHost.getText().toString();
					findViewById(R.id.container_custom_host).setVisibility(View.VISIBLE);
					if (FormatUtils.isBlank(h))
						customHost.setText(VpnConfig.getInstance().hostConfig.getCurrentHost());
					else {
						VpnConfig.getInstance().hostConfig.setCustomHost(h);
					}
				} else {
					// Picking a fixed host also unchecks the trace toggle, whose listener then
					// turns DebugTrace off.
					ToggleButton traceSwitch = (ToggleButton) findViewById(R.id.toggle_trace_debug);
					traceSwitch.setChecked(false);
					findViewById(R.id.container_custom_host).setVisibility(View.GONE);
					VpnConfig.getInstance().hostConfig.setSelectedIndex(arg2);
				}

				// Runs for both branches, so the bridge always ends up with whatever host the
				// config now reports as current.
				InteropBridge.setHost(VpnConfig.getInstance().hostConfig.getCurrentHost());
			}

			public final void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Restoring the stored index runs the listener, which sends the current host to the bridge
		// while the screen opens.
		proxySpinner.setSelection(VpnConfig.getInstance().hostConfig.getSelectedIndex(), true);
	}

	/**
	 * The id must name a TextView or a subclass; delay_ms is an EditText and is set through this
	 * method too.
	 */
	final void setTextViewText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public void onClick(View v) {
		// Ids not listed below fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.btn_start_debug:
			// Starts the service before enabling the VPN controller; the stop button only disables
			// the controller and leaves the service running.
			ServiceController.getInstance(this).start();
			VpnManager.getInstance().controller.setEnabled(true);
			break;
		case R.id.btn_stop_debug:
			VpnManager.getInstance().controller.setEnabled(false);
			break;
		case R.id.btn_show_sys_notification:
			BoostNotificationManager.showSleepModeNotification(this);
			break;
		case R.id.btn_show_free_wifi_notification:
			BoostNotificationManager.showFreeWifiNotification(this, "free wifi notifaction");
			break;
		case R.id.btn_boost_debug_notification:
			BoostNotificationManager.showUpgradeFailedNotification(this);
			break;
		case R.id.btn_test:
			Map<String, String> paramsMap = new HashMap<String, String>();
			// The first event is sent with an empty map; the same map then gets p1 and p2 for the
			// second event.
			ExtraTracker.getInstance().track("TEST_LOG_UPLOADER", paramsMap);

			paramsMap.put("p1", "0");
			paramsMap.put("p2", "x");
			ExtraTracker.getInstance().track("TEST_LOG_UPLOADER_PARAMS", paramsMap);

			break;
		case R.id.btn_make_exception:
			// Created on the main thread in the click handler, so the posted task, and its
			// exception, runs later from the main message loop rather than inside this handler.
			Handler h = new Handler();
			// Clicking a null view throws on the main thread
			h.post(new Runnable() {
				View target = null;
				public void run() {
					target.performClick();
				}
			});
			break;
		case R.id.btn_busy_loop:
			// Keeps one thread busy for about 90 ms out of every 100 ms
			new Thread(new Runnable() {

				// Each click starts another such thread. None is ever stopped and interruptions
				// are swallowed, so the load lasts until the process ends.
				public void run() {
					while (true) {
						long t = System.currentTimeMillis();
						for (; System.currentTimeMillis() - t <= 90;) {
						}
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
						}
					}
				}
			}).start();
			break;
		case R.id.btn_allocate_mem:
			// Keys are the current size, so clicks store 10 MiB buffers under 0, 1, 2 and so on.
			// Because the array is static, three clicks hold 30 MiB even after this screen closes.
			allocations.put(allocations.size(), new byte[10485760]);
			break;
		case R.id.btn_cycle_activities:
			// Closes this screen first; the list of activity classes is handed to ActivityCycler
			// after a delay of 1000 ms.
			finish();
			List activities = new ArrayList();
			activities.add(AppDetailsActivity.class);
			activities.add(ExceptionDiagnoseActivity.class);
			activities.add(DrarinoSmsSettingsActivity.class);
			activities.add(DailyTimelineActivity.class);
			activities.add(SavingsRankingActivity.class);
			activities.add(SettingsActivity.class);
			activities.add(NightModSettingsActivity.class);
			activities.add(AppControlBlockedActivity.class);
			activities.add(AppControlCompressionLevelActivity.class);
			activities.add(DrarinoEULAActivity.class);
			activities.add(DrarinoFAQActivity.class);
			activities.add(IPv6DialogActivity.class);
			activities.add(FreeWifiActivity.class);
			activities.add(UserCenterActivity.class);
			activities.add(DrarinoConversationActivity.class);
			activities.add(DrarinoContactActivity.class);
			activities.add(SavingStatsActivity.class);
			activities.add(SavePredictActivity.class);
			activities.add(DrarinoAboutActivity.class);
			DelayedTasks.postDelayed(new ActivityCycler(this, activities), 1000L);
			break;
		case R.id.btn_clear_sync_error:
			SyncError.clear();
			break;
		case R.id.btn_upload_dm_data:
			// Disables the button and clears the previous result before the upload starts, so a
			// second click cannot start a parallel upload from this screen.
			setUploadButtonState(false);
			setTextViewText(R.id.DM_debug_info_txt, "");
			CheckBox uploadLogCtrl = (CheckBox) findViewById(R.id.radio_upload_log_ctrl);
			// Uploads from the last recorded upload time, and the check box decides the third
			// argument.
			DmUploader.upload(DmUploader.getLastUploadTime(),
					AppTraffic.getInstance(), uploadLogCtrl.isChecked(), false);
			break;
		case R.id.btn_report_ct_data:
			SimSlotFragment simSlotFragment = MainActivity.getInstance().getSimSlotFragment();
			// Nothing is reported when MainActivity has no SIM slot fragment.
			if (null != simSlotFragment) {
				final int simSlot = simSlotFragment.getSelectedSlot();
				CTQueryRequest ctQueryRequest = new CTQueryRequest(simSlot);
				ctQueryRequest.report(simSlot, "江苏", "浙江", true);
				// The error report follows the first report after 5 * SECOND_IN_MILLIS, which is
				// 5000 ms. It uses a new request for the same captured slot.
				DelayedTasks.postDelayed(new Runnable() {
					@Override
					public void run() {
						CTQueryRequest ctQueryRequest = new CTQueryRequest(simSlot);
						CTPackageQuery$CTQueryError error = CTPackageQuery$CTQueryError.UNKNOWN_ERROR;
						CTPackageQuery$CTReportState state = CTPackageQuery$CTReportState.SUB_PACKAGE_QUERY;
						ctQueryRequest.reportError(error, state, "test error content", true);
					}
				}, 5 * DateUtils.SECOND_IN_MILLIS);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Static, so the buffers from the allocate button outlive every instance of this activity and
	 * are never released by this code.
	 */
	private static final SparseArray<byte[]> allocations = new SparseArray<byte[]>();

	@Override
	public void finish() {
		super.finish();
		// Applies the slide animations each time this activity finishes, including through the
		// home button and the cycle button.
		overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The number is saved only on the back key and only while offline mode is checked; leaving
		// with the home button calls finish directly and skips this.
		final CheckBox pkgOfflineMode = (CheckBox) findViewById(R.id.chb_sms_pkg_offline_mode);
		if (pkgOfflineMode.isChecked()) {
			final EditText smsPkgOfflineModeSmsNumber = (EditText) findViewById(R.id.edt_sms_offline_mode_sms_number);
			final String number = smsPkgOfflineModeSmsNumber.getText().toString();
			SmsPackageConfig.setNumber(number != null ? number : "");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar up button closes this screen; every other item is handed to the
		// superclass.
		if (item != null && item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
