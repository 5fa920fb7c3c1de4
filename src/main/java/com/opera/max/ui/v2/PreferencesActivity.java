/*
 * Hosts the settings screen. A static launcher builds an intent that may carry one preference key.
 * The activity places a single MainPreferencesFragment in its toolbar layout, and the fragment
 * builds its list from several XML resources appended in a fixed order. Switch listeners write the
 * new value back to stored settings and usually report a stats event. A key passed at launch is
 * consumed on the first resume and, 500 ms later, turns that switch on if it is off. The
 * fragment's Handler holds these delayed tasks, and all of them are dropped in onDestroy, where
 * the feature hints are also cleared.
 */
package com.opera.max.ui.v2;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.opera.max.BoostApplication;
import com.opera.max.core.CoreConfig;
import com.opera.max.core.upgrade.UpdateManager;
import com.opera.max.statistics.OupengStatsReporter;
import com.opera.max.statistics.StatsEvent;
import com.opera.max.ui.v2.custom.FeatureHintSwitchPreference;
import com.opera.max.ui.v2.dialogs.DialogFactory;
import com.opera.max.ui.v2.dialogs.ShowOffDialog;
import com.opera.max.ui.feedback.DrarinoConversationActivity;
import com.opera.max.ui.v6.LongClickablePreference;
import com.opera.max.notification.NotificationSettings;
import com.opera.max.ui.v6.bgprotection.BgProtectionActivity;
import com.opera.max.core.util.StringUtils;
import com.opera.max.core.util.ToastUtils;
import com.opera.max.web.ConnectionManager;
import com.opera.max.web.SavingsUi;
import com.opera.max.util.Analytics;
import com.drarino.max.R;

public class PreferencesActivity extends SavingsUi.BaseActivity {

    public PreferencesActivity() {
        super(false);
    }

    /**
     * Opens the screen without asking for any switch to be turned on; same as startWithKey with a
     * null key.
     */
    public static void start(Context context) {
        startWithKey(context, null);
    }

    /**
     * A null or empty key adds no extra, so the fragment's onCreate leaves activePrefKey unset.
     * The enter animation is applied only when the caller is an Activity, because animateStart
     * takes an Activity.
     */
    public static void startWithKey(Context context, String prefKey) {
        Intent intent = new Intent(context, PreferencesActivity.class);

        if (!StringUtils.isEmpty(prefKey)) {
            intent.putExtra(MainPreferencesFragment.ARG_STR_ACTIVE_PREF_KEY, prefKey);
        }

        context.startActivity(intent);

        if (context instanceof Activity) {
            ActivityHelper.animateStart((Activity) context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v2_activity_toolbar);
        FragmentManager fm = getFragmentManager();
        // When the activity is recreated, the fragment manager restores the fragment under this
        // tag, so a new one is created only the first time. Without the check, a fresh fragment
        // seeded from the intent would replace the restored one.
        if (fm.findFragmentByTag(MainPreferencesFragment.class.getSimpleName()) == null) {
            MainPreferencesFragment fragment = new MainPreferencesFragment();
            // The whole intent extras bundle becomes the fragment's arguments. This is how the key
            // from startWithKey reaches MainPreferencesFragment.onCreate.
            fragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().replace(R.id.v2_activity_toolbar_content,
                    fragment, MainPreferencesFragment.class.getSimpleName()).commit();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.v2_toolbar);
        ActivityHelper.setToolbar(this, toolbar);
        Analytics.getInstance().trackScreen(Analytics.ScreenType.SETTINGS_SCREEN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        // The toolbar's up button closes the screen. Because finish() is overridden, this path
        // also plays the exit animation.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void finish() {
        super.finish();
        ActivityHelper.animateFinish(this);
    }

    /**
     * Uses the framework PreferenceFragment, hence the deprecation suppression. The order of the
     * add calls in onCreate is the order of the sections on screen.
     */
    @SuppressWarnings("deprecation")
    public static class MainPreferencesFragment extends PreferenceFragment {

        /**
         * Key of the extra that names the preference to switch on after opening. It is private,
         * but the outer activity reads it because it is a nested member.
         */
        private static final String ARG_STR_ACTIVE_PREF_KEY = "extra.activate.pref.key";

        /**
         * Created lazily by getHandler from lifecycle callbacks. Every delayed task goes through
         * it, so onDestroy can cancel them all with one call.
         */
        private Handler handler;

        /**
         * One-shot key from the launch arguments. It is cleared as soon as onResume schedules it,
         * so it acts at most once per fragment instance.
         */
        private String activePrefKey;

        /**
         * Assigned only by addSavingsPreferences on mobile-only devices and null otherwise, so the
         * lifecycle methods check for null before sending visibility events.
         */
        private SavingsPreference savingsPreference;
        private SavingsPreference savingsHintPreference;

        // Set when enabling the background alert first required the app-blocking dialog.
        private Boolean pendingBgAlertEnable = null;

        /**
         * Builds the Handler on first use, so a fragment that never posts a task never creates
         * one.
         */
        private Handler getHandler() {
            if (handler == null) {
                handler = new Handler();
            }
            return handler;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = getArguments();
            // The key is read only when there is no saved state. A fragment restored after
            // recreation therefore does not repeat the one-time enable.
            if (args != null && savedInstanceState == null) {
                activePrefKey = args.getString(ARG_STR_ACTIVE_PREF_KEY);
            }
            // Each addPreferencesFromResource call appends to the same preference screen. Later
            // lookups such as the bg-alert switch in onResume depend on these calls having run
            // first.
            setupPlaceholder();
            addBasicPreferences();
            addHintPreferences();
            addBgProtectionPreferences();
            addSavingsPreferences();
            addHelpPreferences();
            addAboutPreferences();
            // Paired with the detach call in onDestroy.
            SettingsWatcher.Setting.SavingsNotificationSetting.attach(getActivity());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // The list view comes from the superclass. The long-click listener is attached
            // afterwards because PreferenceFragment only wires up plain clicks.
            View view = super.onCreateView(inflater, container, savedInstanceState);
            if (view != null) {
                View listView = view.findViewById(android.R.id.list);
                if (listView instanceof ListView) {
                    ((ListView) listView).setOnItemLongClickListener(
                            new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                                    boolean ret = false;
                                    // Adapter items are the Preference rows themselves. Only
                                    // LongClickablePreference rows handle a long press; returning
                                    // false for the others leaves the press unconsumed.
                                    Object item = ((ListView) parent).getAdapter().getItem(position);
                                    if (item != null && item instanceof LongClickablePreference) {
                                        ret = ((LongClickablePreference) item).
                                                handleLongClick(view);
                                    }
                                    return ret;
                                }
                            });
                }
            }

            return view;
        }

        @Override
        public void onResume() {
            super.onResume();

            // The key is copied into a final local and the field is cleared before posting, so
            // later resumes never repeat it. The task runs 500 ms later and only if the fragment
            // is still resumed, otherwise the key is simply dropped.
            if (!StringUtils.isEmpty(activePrefKey)) {
                final String activePrefKey = this.activePrefKey;
                this.activePrefKey = null;
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isResumed()) {
                            enablePreferenceForKey(getActivity(), activePrefKey);
                        }
                    }
                }, 500);
            }
            // The bg-alert switch must already exist from addHintPreferences. If it is on while
            // the connection is fully restricted, disableBgAlert runs 500 ms later; it unchecks
            // the switch, stores false and shows a toast.
            SwitchPreference prefBgPerformance = (SwitchPreference) findPreference(
                    "v2_pref_background_usage_alerts");
            if (prefBgPerformance.isChecked()) {
                if (ConnectionManager.getInstance().isFullyRestricted()) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isResumed()) {
                                disableBgAlert(getActivity(), "v2_pref_background_usage_alerts");
                            }
                        }
                    }, 500);
                }
            }
            // Set only when enabling had to wait for the app-blocking dialog. The first resume
            // after the connection is no longer fully restricted stores the alert as enabled and
            // clears it.
            if (pendingBgAlertEnable != null) {
                if (!ConnectionManager.getInstance().isFullyRestricted()) {
                    PromoEligibility.setBgAlertEnabled(getActivity(),
                            true);
                    pendingBgAlertEnable = null;
                }
            }
            // SHOW on resume and HIDE on pause bracket the period when the savings row is visible.
            if (savingsPreference != null) {
                savingsPreference.onVisibilityEvent(PreferenceVisibility.VisibilityEvent.SHOW);
            }

            if (savingsHintPreference != null) {
                savingsHintPreference.onVisibilityEvent(PreferenceVisibility.VisibilityEvent.SHOW);
            }
        }

        @Override
        public void onPause() {
            super.onPause();

            if (savingsPreference != null) {
                savingsPreference.onVisibilityEvent(PreferenceVisibility.VisibilityEvent.HIDE);
            }

            if (savingsHintPreference != null) {
                savingsHintPreference.onVisibilityEvent(PreferenceVisibility.VisibilityEvent.HIDE);
            }
        }

        @Override
        public void onDestroy() {
            if (handler != null) {
                // Passing null removes every pending callback and message, so no delayed enable or
                // disable runs against a destroyed fragment.
                handler.removeCallbacksAndMessages(null);
            }

            // Both release helpers look the switches up by key and skip any that are not found.
            releaseBasicHints();
            releaseHintPreferences();
            super.onDestroy();
            SettingsWatcher.Setting.SavingsNotificationSetting.detach(getActivity());
        }

        private void setupPlaceholder() {
        }

        private void addBasicPreferences() {

            addPreferencesFromResource(R.xml.pref_basic);
            SwitchPreference prefShowPersistentNotification =
                    (SwitchPreference) findPreference("v2_pref_persistent_notification");

            // Seeded from PromoEligibility's stored notification state, not from the preference's
            // own persisted value.
            prefShowPersistentNotification.setChecked(PromoEligibility.getInstance().isPersistentNotificationEnabled());
            prefShowPersistentNotification
                    .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // The new value arrives as a Boolean: on maps to PinnedToTop and off
                            // to Disabled. The savings notification is then refreshed so it
                            // matches the new mode. Returning true lets the switch show the new
                            // state.
                            boolean enabled = (Boolean) newValue;
                            PromoEligibility.setNotificationMode(enabled ? NotificationSettings.NotificationMode.PinnedToTop : NotificationSettings.NotificationMode.Disabled);
                            SettingsWatcher.Setting.SavingsNotificationSetting.refresh(getActivity());
                            OupengStatsReporter.getInstance().report(new StatsEvent(StatsEvent.EventType.NOTIFICATION_BAR, enabled));
                            return true;
                        }
                    });

            SwitchPreference prefShowLockscreenNotification =
                    (SwitchPreference) findPreference("v6_pref_show_locksreen_notification");
            // The lockscreen switch reads and writes CoreConfig directly, with no notification
            // refresh step.
            prefShowLockscreenNotification
                    .setChecked(CoreConfig.getInstance().isLockscreenNotifyEnabled());
            prefShowLockscreenNotification
                    .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            boolean enabled = (Boolean) newValue;
                            CoreConfig.getInstance().setLockscreenNotifyEnabled(enabled);
                            OupengStatsReporter.getInstance().report(new StatsEvent(StatsEvent.EventType.LOCKSCREEN_NOTIFY, enabled));
                            return true;
                        }

                    });
        }

        private void releaseBasicHints() {
            // The cast requires this key to be declared as a FeatureHintSwitchPreference in the
            // XML, although the add methods only treat it as a SwitchPreference. A null lookup is
            // skipped.
            FeatureHintSwitchPreference prefShowPersistentNotification =
                    (FeatureHintSwitchPreference) findPreference(
                            "v2_pref_persistent_notification");
            if (prefShowPersistentNotification != null) {
                prefShowPersistentNotification.clearHint();
            }
            FeatureHintSwitchPreference prefShowLockscreenNotification =
                    (FeatureHintSwitchPreference) findPreference(
                            "v6_pref_show_locksreen_notification");
            if (prefShowLockscreenNotification != null) {
                prefShowLockscreenNotification.clearHint();
            }
        }

        private void addHintPreferences() {
            addPreferencesFromResource(R.xml.pref_hint);

            SwitchPreference prefBgAlert =
                    (SwitchPreference) findPreference(
                            "v2_pref_background_usage_alerts");
            // Seeded from the stored bg-alert flag for this activity.
            prefBgAlert.setChecked(PromoEligibility.isBgAlertEnabled(getActivity()));

            prefBgAlert.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean enabled = (Boolean) newValue;
                    // If the app-blocking dialog has to be shown first, nothing is stored yet.
                    // Turning on records a pending enable, which onResume commits once the
                    // connection is no longer fully restricted. Turning off stores nothing and
                    // clears any pending enable. In both cases the switch shows the new value
                    // because true is returned.
                    if (DialogFactory.showIfRequired(getActivity(),
                            DialogFactory.DialogType.APP_BLOCKING)) {
                        pendingBgAlertEnable = enabled ? Boolean.valueOf(true) : null;
                    } else {
                        // When no dialog is needed, the value is stored and reported at once.
                        PromoEligibility.setBgAlertEnabled(getActivity(), enabled);
                        OupengStatsReporter.getInstance().report(new StatsEvent(StatsEvent.EventType.HINT_BG_BIG_USAGE, enabled));
                    }
                    return true;
                }
            });


            SwitchPreference prefShowOff =
                    (SwitchPreference) findPreference("v2_showoff_notification");
            prefShowOff.setChecked(PromoEligibility.isShowOffEnabled(getActivity()));
            prefShowOff.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean enabled = (Boolean) newValue;
                    // Turning on also opens the show-off dialog. The cast requires the host to be
                    // a FragmentActivity. The flag is stored and reported in both directions.
                    if (enabled) {
                        ShowOffDialog.show((FragmentActivity) getActivity());
                    }
                    PromoEligibility.setShowOffEnabled(getActivity(), enabled);
                    OupengStatsReporter.getInstance().report(new StatsEvent(StatsEvent.EventType.SHOWOFF_SAVING, enabled));
                    return true;
                }
            });

            SwitchPreference prefAdBlock =
                    (SwitchPreference) findPreference("v2_adblock_notification");
            prefAdBlock.setChecked(PromoEligibility.isAdblockEnabled(getActivity()));
            prefAdBlock.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean enabled = (Boolean) newValue;
                    // Same flow as the show-off switch, including the same ShowOffDialog, but it
                    // stores the ad-block flag and reports its own event type.
                    if (enabled) {
                        ShowOffDialog.show((FragmentActivity) getActivity());
                    }
                    PromoEligibility.setAdblockEnabled(getActivity(), enabled);
                    OupengStatsReporter.getInstance().report(new StatsEvent(StatsEvent.EventType.SHOWOFF_ADBLOCK, enabled));
                    return true;
                }
            });
        }

        private void releaseHintPreferences() {
            // Same cleanup for the three hint switches added by addHintPreferences; each cast
            // again depends on the XML type.
            FeatureHintSwitchPreference prefBgAlert =
                    (FeatureHintSwitchPreference) findPreference(
                            "v2_pref_background_usage_alerts");
            if (prefBgAlert != null) {
                prefBgAlert.clearHint();
            }
            FeatureHintSwitchPreference prefShowOff =
                    (FeatureHintSwitchPreference) findPreference("v2_showoff_notification");
            if (prefShowOff != null) {
                prefShowOff.clearHint();
            }
            FeatureHintSwitchPreference prefAdblock =
                    (FeatureHintSwitchPreference) findPreference("v2_adblock_notification");
            if (prefAdblock != null) {
                prefAdblock.clearHint();
            }
        }

        private void addBgProtectionPreferences() {
            addPreferencesFromResource(R.xml.pref_bgprotection);
            // Tapping the entry only opens the background protection screen; this row has no value
            // of its own here.
            Preference bgProtectionEntry = findPreference("v2_pref_bgprotection_entry");
            bgProtectionEntry.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    BgProtectionActivity.start(getActivity());
                    return true;
                }
            });
        }

        private void addSavingsPreferences() {
            // The savings XML and its savings row are added only on mobile-only devices. The row's
            // action listener is the host activity, which must implement
            // SavingsUi.SavingsActionListener or the cast fails.
            if (ActivityHelper.isMobileOnly(getActivity())) {
                addPreferencesFromResource(R.xml.pref_savings_mobile_only);
                savingsPreference = (SavingsPreference) findPreference(
                        "mobile_savings");
                savingsPreference.setActionListener(
                        (SavingsUi.SavingsActionListener) getActivity());
            }
            // The high-savings help row is looked up whether or not any savings XML was added. If
            // the row is absent, nothing happens. If the level check fails, the row is removed
            // from the v2_pref_savings category. Otherwise a tap opens AvgSavingsActivity.
            final Preference prefHighSavings = findPreference("v2_pref_help_high_savings");
            if (prefHighSavings != null) {
                if (!shouldShowHighSavings()) {
                    PreferenceCategory category = (PreferenceCategory) findPreference(
                            "v2_pref_savings");
                    if (category != null) {
                        category.removePreference(prefHighSavings);
                    }
                } else {
                    prefHighSavings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            AvgSavingsActivity.launch(getActivity(), false, false);
                            return true;
                        }
                    });
                }
            }
        }

        private void addHelpPreferences() {
            addPreferencesFromResource(R.xml.pref_help);
            findPreference("v2_pref_help_report_problem")
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            DrarinoConversationActivity.start(getActivity());
                            return true;
                        }
                    });

            Preference FAQ = findPreference("v2_pref_help_faq");
            FAQ.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Activity activity = getActivity();
                    assert activity != null;
                    // The tap counts as handled only when an activity is attached. The FAQ page
                    // opens in WebActivity with a localized title.
                    if (null != activity) {
                        WebActivity.open(getActivity(), "http://help.vendor.example/faq.html", getResources().getString(R.string.v2_frequently_asked_questions));
                    }
                    return null != activity;
                }
            });
        }

        private boolean shouldShowHighSavings() {
            // Hands the decision to SavingsLevelChecker for the current activity;
            // addSavingsPreferences uses the result to keep or drop the high-savings row.
            return SavingsLevelChecker.get(getActivity()).check(getActivity(), false);
        }

        private void addAboutPreferences() {
            addPreferencesFromResource(R.xml.pref_about);

            Preference thirdPartyLicenses = findPreference("v2_pref_about_third_party_licenses");
            thirdPartyLicenses.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ThirdPartyActivity.start(getActivity());
                    return true;
                }
            });

            Preference pref_version = findPreference("v2_pref_about_version");
            pref_version.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    // Tapping the version row asks UpdateManager to check for an update.
                    UpdateManager.getInstance().checkForUpdate();
                    return true;
                }
            });

            Preference pref_privacy_policy = findPreference("v2_pref_privacy_policy");
            pref_privacy_policy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    WebActivity.open(getActivity(), "http://help.vendor.example/eula.html", getResources().
                            getString(R.string.v2_privacy_policy));
                    return true;
                }
            });

            // The version row's summary is the installed package's versionName; for example, a
            // package with versionName 3.2 shows 3.2. The v2_pref_qq_group row is set up inside
            // the same try, so a NameNotFoundException also skips it, and the exception is only
            // printed.
            Context context = getActivity();
            String pkgName = context.getPackageName();
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pInfo = pm.getPackageInfo(pkgName, 0);
                String versionName = pInfo.versionName;
                pref_version.setSummary(versionName);

                LongClickablePreference qq_group = (LongClickablePreference) findPreference("v2_pref_qq_group");
                final String mQQgroup = getString(R.string.drarino_qq_group);
                qq_group.setSummary(mQQgroup);
                // A long press copies the group string from resources to the clipboard as plain
                // text and confirms with a short toast. The clipboard, the string lookup and the
                // toast all use the application context rather than the fragment's activity.
                qq_group.setLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipboardManager cmbCopy = (ClipboardManager) BoostApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmbCopy.setPrimaryClip(ClipData.newPlainText("vendor qq group", mQQgroup));
                        String toastMsg = BoostApplication.getAppContext().getString(R.string.drarino_qq_group_copied);
                        ToastUtils.show(BoostApplication.getAppContext(), toastMsg, Toast.LENGTH_SHORT);
                        return true;
                    }
                });
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        /**
         * Only three keys are handled; any other key does nothing. Each branch acts only when the
         * switch is off, so a second call neither stores nor toasts again. setChecked does not
         * fire the change listener, so each branch stores the value itself.
         */
        private void enablePreferenceForKey(Context context, String key) {
            if (StringUtils.equals(key, "v2_pref_persistent_notification")) {
                Preference pref = findPreference(key);
                if (pref != null) {
                    SwitchPreference switchPref = (SwitchPreference) pref;
                    if (!switchPref.isChecked()) {
                        switchPref.setChecked(true);
                        // The switch was just checked, so this always stores PinnedToTop.
                        PromoEligibility.setNotificationMode(switchPref.isChecked() ? NotificationSettings.NotificationMode.PinnedToTop : NotificationSettings.NotificationMode.Disabled);
                        Toast.makeText(context, R.string.v2_persistent_notification_enabled,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else if (StringUtils.equals(key, "v2_pref_background_usage_alerts")) {
                // The alert is enabled unless both mobile and Wi-Fi are restricted. For example,
                // mobile restricted with Wi-Fi unrestricted passes the check, while both
                // restricted skips the whole branch.
                if (!ConnectionManager.getInstance().isMobileRestricted() || !ConnectionManager.getInstance().isWifiRestricted()) {
                    Preference pref = findPreference(key);
                    if (pref != null) {
                        SwitchPreference switchPref = (SwitchPreference) pref;
                        if (!switchPref.isChecked()) {
                            switchPref.setChecked(true);
                            PromoEligibility.setBgAlertEnabled(getActivity(), true);
                            Toast.makeText(context, R.string.v2_bg_data_alert_enabled_toast,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else if (StringUtils.equals(key, "v6_pref_show_locksreen_notification")) {
                Preference pref = findPreference(key);
                if (pref != null) {
                    SwitchPreference switchPref = (SwitchPreference) pref;
                    if (!switchPref.isChecked()) {
                        switchPref.setChecked(true);
                        CoreConfig.getInstance().setLockscreenNotifyEnabled(true);
                        Toast.makeText(context, R.string.v2_bg_data_alert_enabled_toast,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        /**
         * Counterpart called from onResume. It unchecks the switch, stores false and shows a
         * toast, but only when the key matches and the switch is currently on.
         */
        private void disableBgAlert(Context context, String key) {
            if (StringUtils.equals(key, "v2_pref_background_usage_alerts")) {
                Preference pref = findPreference(key);
                if (pref != null) {
                    SwitchPreference switchPref = (SwitchPreference) pref;
                    if (switchPref.isChecked()) {
                        switchPref.setChecked(false);
                        PromoEligibility.setBgAlertEnabled(getActivity(), false);
                        Toast.makeText(context, R.string.v2_bg_data_alert_disabled_toast,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
}
