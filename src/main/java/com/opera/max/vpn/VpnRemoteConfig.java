/*
 * Parses the remote JSON profile into typed settings for ads, showoff, adb, reminders and the
 * upgrade card, plus the lists of directed apps and hosts. isValid is the entry point. It reads
 * the top-level values and rebuilds the A/B test list. It then applies the "default" object, picks
 * a variant with chooseAbTest and applies that variant's object on top. applyConfigObject changes
 * only the keys present and also collects plain boolean keys for optBoolean. Any exception during
 * parsing makes isValid return false.
 */
package com.opera.max.vpn;

import android.os.Parcel;
import android.text.TextUtils;

import com.opera.max.ads.AdRequester;
import com.opera.max.core.CoreConfig;
import com.opera.max.profile.ProfileConfig;
import com.opera.max.util.DeviceInfo;
import com.opera.max.core.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VpnRemoteConfig extends ProfileConfig {
    public static class AdDbUpdateEvent {
        public int priority = 30;
        public int triggerPeriod = 3;
    }

    public static class AdRequestFoundEvent {
        public int priority = 35;
        public int triggerPeriod = 3;
    }

    public static class PkgDataOverrunEvent {
        public int priority = 96;
        public int overrunValue = 20;
        public int triggerPeriod = 3;
        public int thisMonthMaxCount = 2;
    }

    public static class PkgDataNotEnoughEvent {
        public int priority = 95;
        public float lessRatio = 0.15f;
        public int lessValue = 50;
        public int triggerPeriod = 3;
        public int thisMonthMaxCount = 2;
    }

    public static class PkgDataNotFreshEvent {
        public int priority = 40;
        public int triggerPeriod = 7;
        public int freshDays = 3;
    }

    public static class LessDataEvent {
        public int priority = 75;
        public float lessRatio = 0.3f;
        public int lessValue = 100;
        public int triggerPeriod = 3;
        public int thisMonthMaxCount = 2;
    }

    public static class NewInstallAppEvent {
        public int priority = 85;
        public int triggerPeriod = 3;
    }

    public static class BigDataUsageEvent {
        public int priority = 80;
        public int threshold = 20;
        public int triggerPeriod = 3;
    }

    /**
     * Defaults for the reminder events; applyConfigObject replaces each field from the matching
     * ev_ object under "reminder".
     */
    public static class ReminderConfig {
        public int maxTrigger = 1;
        public BigDataUsageEvent bigDataUsage = new BigDataUsageEvent();
        public NewInstallAppEvent newInstallApp = new NewInstallAppEvent();
        public LessDataEvent lessData = new LessDataEvent();
        public PkgDataNotFreshEvent pkgDataNotFresh = new PkgDataNotFreshEvent();
        public PkgDataNotEnoughEvent pkgDataNotEnough = new PkgDataNotEnoughEvent();
        public PkgDataOverrunEvent pkgDataOverrun = new PkgDataOverrunEvent();
        public AdRequestFoundEvent adRequestFound = new AdRequestFoundEvent();
        public AdDbUpdateEvent adDbUpdate = new AdDbUpdateEvent();
    }

    /**
     * healthIntervals must stay three long; applyConfigObject overwrites it only from a
     * three-element array.
     */
    public static class AdbConfig {
        public String url = "http://adb-config.example/adb/adb.cfg";
        public int dbUpdatePeriod = 24;
        public int[] healthIntervals = new int[]{6, 12, 18};
    }

    /**
     * One entry of the payload's ab_tests array; versionCode is trimmed when the entry is built.
     */
    public static class AbTestEntry {
        public String name;
        public double ratio;
        public String versionCode;

        public AbTestEntry(String name2, double ratio2, String versionCode2) {
            this.name = name2;
            this.ratio = ratio2;
            this.versionCode = versionCode2.trim();
        }

        // An empty version code matches every version; otherwise an optional
        // '<', '>' or '=' prefix is compared against the app's version code.
        boolean matchesVersion() {
            if (TextUtils.isEmpty(this.versionCode)) {
                return true;
            }
            try {
                // Example: "< 300" parses 300 after the trim, so app version 250 matches. "300"
                // alone is treated as "=300". A code that is not a number, or a failure in
                // getVersionCode, lands in the catch and does not match.
                int myVersion = DeviceInfo.getVersionCode();
                char op = this.versionCode.charAt(0);
                int version;
                if (op == '>' || op == '<' || op == '=') {
                    version = Integer.parseInt(this.versionCode.substring(1).trim());
                } else {
                    op = '=';
                    version = Integer.parseInt(this.versionCode);
                }
                switch (op) {
                    case '<':
                        if (myVersion < version) {
                            return true;
                        }
                        return false;
                    case '>':
                        if (myVersion > version) {
                            return true;
                        }
                        return false;
                    default:
                        if (myVersion == version) {
                            return true;
                        }
                        return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
    }

    public static class UpgradeCardConfig {
        public boolean enabled = false;
        public String title = "";
        public String message = "";
    }

    public long alivePingInterval = 360;
    public int alivePingMaxEvents = 1000;
    private Collection directedApps;
    private Collection directedHosts;
    /**
     * Set from max_cards; stays 6 when no applied object sets it.
     */
    private int maxCards = 6;
    /**
     * The config objects' plain true/false values, by key, for optBoolean.
     */
    private final JSONObject switches = new JSONObject();
    /**
     * Holds AbTestEntry items, rebuilt from ab_tests on each parse.
     */
    public ArrayList abTests = new ArrayList();
    public AdsConfig ads = new AdsConfig();
    public ShowoffConfig showoff = new ShowoffConfig();
    public AdbConfig adb = new AdbConfig();
    public ReminderConfig reminder = new ReminderConfig();
    public UpgradeCardConfig upgradeCard = new UpgradeCardConfig();

    /**
     * How the result screen places pinned cards: the interleave mode (1 pins first, 4 pins last,
     * others spread) and how many pinned cards it keeps.
     */
    public static class CardSettings {
        public int interleaveMode = 0;
        public int maxPinned = 1;
    }

    public CardSettings cardSettings = new CardSettings();

    /**
     * types is a bit mask tested by hasFlag2, hasFlag4 and hasFlag8. The gdt default 5 sets bits 1
     * and 4, so hasFlag4 is true and hasFlag2 false. The bxb default 3 sets bits 1 and 2.
     */
    public static class AdNetworkSlot {
        public String appId;
        public String nativeId;
        public int priority;
        public int types;

        public AdNetworkSlot(int priority2, String appId2, String nativeId2, int types2) {
            this.priority = priority2;
            this.appId = appId2;
            this.nativeId = nativeId2;
            this.types = types2;
        }

        public boolean hasFlag2() {
            return (this.types & 2) != 0;
        }

        public boolean hasFlag4() {
            return (this.types & 4) != 0;
        }

        public boolean hasFlag8() {
            return (this.types & 8) != 0;
        }
    }

    /**
     * Each slot is overwritten field by field from the object of the same name under "ads";
     * slot360 reads the object "360".
     */
    public static class AdsConfig {
        public int adType = AdRequester.defaultAdType;
        public int cardMaxCount = 1;
        public AdNetworkSlot gdt = new AdNetworkSlot(5, "GDT_APP_ID", "GDT_NATIVE_ID", 5);
        public AdNetworkSlot slot360 = new AdNetworkSlot(0, "360_APP_ID", "360_NATIVE_ID", 1);
        public AdNetworkSlot liebao = new AdNetworkSlot(0, "LIEBAO_APP_ID", "LIEBAO_NATIVE_ID", 1);
        public AdNetworkSlot bxb = new AdNetworkSlot(3, "", "BXB_NATIVE_ID", 3);
        public int showStrategy = 4;
    }

    public static class ShowoffConfig {
        public int adbInterval = 300;
        public int adbThreshold = 1;
        public int life = 3;
        public int saveInterval = 30;
        public int saveThreshold = 50;
    }

    public Collection getDirectedHosts() {
        // Before any parse sets the field, each call returns a new empty list.
        return this.directedHosts != null ? this.directedHosts : new ArrayList();
    }

    public int getMaxCards() {
        return this.maxCards;
    }

    public Collection getDirectedApps() {
        return this.directedApps != null ? this.directedApps : new ArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

    /**
     * Appends a comma after every element, e.g. ["x", "y"] gives "x,y,".
     */
    private String joinWithComma(List list) {
        StringBuilder sb = new StringBuilder();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            sb.append((String) it.next() + ",");
        }
        return sb.toString();
    }

    // Keeps the stored A/B test if it is still offered; otherwise enrolls in the
    // first untried matching test with its ratio, picking variant _A or _B.
    private String chooseAbTest() {
        String managedTest = CoreConfig.getInstance().getActiveAbTest();
        boolean findInList = false;
        if (!TextUtils.isEmpty(managedTest)) {
            // Stored names end in "_A" or "_B", so dropping two characters gives the test name:
            // "promo_B" gives "promo".
            String testName = managedTest.substring(0, managedTest.length() - 2);
            Iterator it = this.abTests.iterator();
            while (it.hasNext()) {
                if (((AbTestEntry) it.next()).name.equals(testName)) {
                    findInList = true;
                    break;
                }
            }
            if (findInList) {
                return managedTest;
            }
            // The stored test is no longer offered, so it is cleared before a new enrollment.
            CoreConfig.getInstance().setActiveAbTest("");
        }
        if (this.abTests.size() > 0) {
            List managedList = StringUtils.split(CoreConfig.getInstance().getEnrolledAbTests(), ',', false);
            Iterator it2 = this.abTests.iterator();
            while (it2.hasNext()) {
                AbTestEntry entry = (AbTestEntry) it2.next();
                // The test is added to the enrolled list and saved before the roll, so a failed
                // roll still keeps it from being tried again.
                if (managedList.indexOf(entry.name) == -1 && entry.matchesVersion()) {
                    managedList.add(entry.name);
                    CoreConfig.getInstance().setEnrolledAbTests(joinWithComma(managedList));
                    // With ratio 0.2, about one roll in five enrolls; the second roll splits
                    // enrolled users evenly between _A and _B. Returning here stops at the first
                    // test won.
                    if (Math.random() < entry.ratio) {
                        double dice2 = Math.random();
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(entry.name);
                        stringBuilder.append(dice2 < 0.5d ? "_A" : "_B");
                        managedTest = stringBuilder.toString();
                        CoreConfig.getInstance().setActiveAbTest(managedTest);
                        return managedTest;
                    }
                }
            }
        }
        // With no kept or newly won test, only the "default" object applies.
        return "default";
    }

    @Override
    protected boolean isValid(String content) {
        try {
            JSONObject json = new JSONObject(content);
            // interval is in minutes: the default 1440 becomes 1440 * 60000 = 86,400,000 ms.
            setIntervalMs(json.optLong("interval", 1440) * 60000);
            this.alivePingInterval = json.optLong("alive_ping_interval", this.alivePingInterval);
            this.alivePingMaxEvents = json.optInt("alive_ping_max_events_count", this.alivePingMaxEvents);
            this.directedApps = optStringList(json, "directedApps");
            this.directedHosts = optStringList(json, "directedHosts");
            JSONArray arrayAbTests = json.optJSONArray("ab_tests");
            // Cleared before refilling, so tests dropped from the payload are gone. Entries
            // without a name are skipped, and an element that is not an object throws
            // ClassCastException, which fails the whole parse.
            this.abTests.clear();
            if (arrayAbTests != null) {
                for (int i = 0; i < arrayAbTests.length(); i++) {
                    JSONObject abTest = (JSONObject) arrayAbTests.get(i);
                    if (abTest != null) {
                        String testName = abTest.optString("name");
                        if (testName.length() > 0) {
                            double ratio = abTest.optDouble("ratio", 0.0d);
                            String versionCode = abTest.optString("version_code", "");
                            this.abTests.add(new AbTestEntry(testName, ratio, versionCode));
                        }
                    }
                }
            }
            // A payload without a "default" object passes null here, and the exception that
            // follows makes isValid return false. The variant is applied afterwards, so its keys
            // win.
            applyConfigObject(json.optJSONObject("default"));
            String abTest2 = chooseAbTest();
            // The variant object is looked up under the full name with its suffix, e.g. "promo_A".
            // If that object is missing, the default values stay.
            if (!TextUtils.equals(abTest2, "default") && json.optJSONObject(abTest2) != null) {
                applyConfigObject(json.optJSONObject(abTest2));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Every read falls back to the current field value, so an object changes only the keys it
     * contains. After default and then a variant are applied, the variant overrides only what it
     * lists.
     */
    private void applyConfigObject(JSONObject jsonConfig) {
        this.maxCards = jsonConfig.optInt("max_cards", this.maxCards);
        JSONObject jsonAds = jsonConfig.optJSONObject("ads");
        if (jsonAds != null) {
            this.ads.adType = jsonAds.optInt("adt", this.ads.adType);
            this.ads.cardMaxCount = jsonAds.optInt("card_max_count", this.ads.cardMaxCount);
            this.ads.showStrategy = jsonAds.optInt("show_strategy", this.ads.showStrategy);
            JSONObject jsonSlot = jsonAds.optJSONObject("gdt");
            if (jsonSlot != null) {
                this.ads.gdt.priority = jsonSlot.optInt("priority", this.ads.gdt.priority);
                this.ads.gdt.appId = jsonSlot.optString("app_id", this.ads.gdt.appId);
                this.ads.gdt.nativeId = jsonSlot.optString("native_id", this.ads.gdt.nativeId);
                this.ads.gdt.types = jsonSlot.optInt("types", this.ads.gdt.types);
            }
            jsonSlot = jsonAds.optJSONObject("360");
            if (jsonSlot != null) {
                this.ads.slot360.priority = jsonSlot.optInt("priority", this.ads.slot360.priority);
                this.ads.slot360.appId = jsonSlot.optString("app_id", this.ads.slot360.appId);
                this.ads.slot360.nativeId = jsonSlot.optString("native_id", this.ads.slot360.nativeId);
                this.ads.slot360.types = jsonSlot.optInt("types", this.ads.slot360.types);
            }
            jsonSlot = jsonAds.optJSONObject("liebao");
            if (jsonSlot != null) {
                this.ads.liebao.priority = jsonSlot.optInt("priority", this.ads.liebao.priority);
                this.ads.liebao.appId = jsonSlot.optString("app_id", this.ads.liebao.appId);
                this.ads.liebao.nativeId = jsonSlot.optString("native_id", this.ads.liebao.nativeId);
                this.ads.liebao.types = jsonSlot.optInt("types", this.ads.liebao.types);
            }
            jsonSlot = jsonAds.optJSONObject("bxb");
            if (jsonSlot != null) {
                this.ads.bxb.priority = jsonSlot.optInt("priority", this.ads.bxb.priority);
                this.ads.bxb.appId = jsonSlot.optString("app_id", this.ads.bxb.appId);
                this.ads.bxb.nativeId = jsonSlot.optString("native_id", this.ads.bxb.nativeId);
                this.ads.bxb.types = jsonSlot.optInt("types", this.ads.bxb.types);
            }
        }
        JSONObject jsonShowoff = jsonConfig.optJSONObject("showoff");
        if (jsonShowoff != null) {
            this.showoff.life = jsonShowoff.optInt("life", this.showoff.life);
            this.showoff.saveThreshold = jsonShowoff.optInt("save_threshold", this.showoff.saveThreshold);
            this.showoff.saveInterval = jsonShowoff.optInt("save_interval", this.showoff.saveInterval);
            this.showoff.adbThreshold = jsonShowoff.optInt("adb_threshold", this.showoff.adbThreshold);
            this.showoff.adbInterval = jsonShowoff.optInt("adb_interval", this.showoff.adbInterval);
        }
        JSONObject jsonAdb = jsonConfig.optJSONObject("adb");
        if (jsonAdb != null) {
            this.adb.url = jsonAdb.optString("cfg", this.adb.url);
            this.adb.dbUpdatePeriod = jsonAdb.optInt("db_update_period", this.adb.dbUpdatePeriod);
            JSONArray intervalJson = jsonAdb.optJSONArray("adb_health_intervals");
            // Only an array of exactly three elements replaces the intervals; an element that is
            // not an integer keeps that position's old value.
            if (intervalJson != null && intervalJson.length() == 3) {
                for (int i = 0; i < 3; i++) {
                    this.adb.healthIntervals[i] = intervalJson.optInt(i, this.adb.healthIntervals[i]);
                }
            }
        }
        JSONObject jsonReminder = jsonConfig.optJSONObject("reminder");
        if (jsonReminder != null) {
            this.reminder.maxTrigger = jsonReminder.optInt("max_trigger", this.reminder.maxTrigger);
            JSONObject jsonBigDataUsage = jsonReminder.optJSONObject("ev_big_data_usage");
            if (jsonBigDataUsage != null) {
                this.reminder.bigDataUsage.priority = jsonBigDataUsage.optInt("priority", this.reminder.bigDataUsage.priority);
                this.reminder.bigDataUsage.threshold = jsonBigDataUsage.optInt("threshold", this.reminder.bigDataUsage.threshold);
                this.reminder.bigDataUsage.triggerPeriod = jsonBigDataUsage.optInt("trigger_period", this.reminder.bigDataUsage.triggerPeriod);
            }
            JSONObject jsonNewInstallApp = jsonReminder.optJSONObject("ev_new_install_app");
            if (jsonNewInstallApp != null) {
                this.reminder.newInstallApp.priority = jsonNewInstallApp.optInt("priority", this.reminder.newInstallApp.priority);
                this.reminder.newInstallApp.triggerPeriod = jsonNewInstallApp.optInt("trigger_period", this.reminder.newInstallApp.triggerPeriod);
            }
            JSONObject jsonLessData = jsonReminder.optJSONObject("ev_less_data");
            if (jsonLessData != null) {
                this.reminder.lessData.priority = jsonLessData.optInt("priority", this.reminder.lessData.priority);
                // optDouble returns a double, which is narrowed to float here.
                this.reminder.lessData.lessRatio = (float) jsonLessData.optDouble("less_ratio", this.reminder.lessData.lessRatio);
                this.reminder.lessData.lessValue = jsonLessData.optInt("less_value", this.reminder.lessData.lessValue);
                this.reminder.lessData.triggerPeriod = jsonLessData.optInt("trigger_period", this.reminder.lessData.triggerPeriod);
                this.reminder.lessData.thisMonthMaxCount = jsonLessData.optInt("this_month_max_count", this.reminder.lessData.thisMonthMaxCount);
            }
            JSONObject jsonPkgDataNotFresh = jsonReminder.optJSONObject("ev_pkg_data_not_fresh");
            if (jsonPkgDataNotFresh != null) {
                this.reminder.pkgDataNotFresh.priority = jsonPkgDataNotFresh.optInt("priority", this.reminder.pkgDataNotFresh.priority);
                this.reminder.pkgDataNotFresh.triggerPeriod = jsonPkgDataNotFresh.optInt("trigger_period", this.reminder.pkgDataNotFresh.triggerPeriod);
                this.reminder.pkgDataNotFresh.freshDays = jsonPkgDataNotFresh.optInt("fresh_days", this.reminder.pkgDataNotFresh.freshDays);
            }
            JSONObject jsonPkgDataNotEnough = jsonReminder.optJSONObject("ev_pkg_data_not_enough");
            if (jsonPkgDataNotEnough != null) {
                this.reminder.pkgDataNotEnough.priority = jsonPkgDataNotEnough.optInt("priority", this.reminder.pkgDataNotEnough.priority);
                this.reminder.pkgDataNotEnough.lessRatio = (float) jsonPkgDataNotEnough.optDouble("less_ratio", this.reminder.pkgDataNotEnough.lessRatio);
                this.reminder.pkgDataNotEnough.lessValue = jsonPkgDataNotEnough.optInt("less_value", this.reminder.pkgDataNotEnough.lessValue);
                this.reminder.pkgDataNotEnough.triggerPeriod = jsonPkgDataNotEnough.optInt("trigger_period", this.reminder.pkgDataNotEnough.triggerPeriod);
                this.reminder.pkgDataNotEnough.thisMonthMaxCount = jsonPkgDataNotEnough.optInt("this_month_max_count", this.reminder.pkgDataNotEnough.thisMonthMaxCount);
            }
            JSONObject jsonPkgDataOverrun = jsonReminder.optJSONObject("ev_pkg_data_overrun");
            if (jsonPkgDataOverrun != null) {
                this.reminder.pkgDataOverrun.priority = jsonPkgDataOverrun.optInt("priority", this.reminder.pkgDataOverrun.priority);
                this.reminder.pkgDataOverrun.overrunValue = jsonPkgDataOverrun.optInt("overrun_value", this.reminder.pkgDataOverrun.overrunValue);
                this.reminder.pkgDataOverrun.triggerPeriod = jsonPkgDataOverrun.optInt("trigger_period", this.reminder.pkgDataOverrun.triggerPeriod);
                this.reminder.pkgDataOverrun.thisMonthMaxCount = jsonPkgDataOverrun.optInt("this_month_max_count", this.reminder.pkgDataOverrun.thisMonthMaxCount);
            }
            JSONObject jsonAdRequestFound = jsonReminder.optJSONObject("ev_ad_request_found");
            if (jsonAdRequestFound != null) {
                this.reminder.adRequestFound.priority = jsonAdRequestFound.optInt("priority", this.reminder.adRequestFound.priority);
                this.reminder.adRequestFound.triggerPeriod = jsonAdRequestFound.optInt("trigger_period", this.reminder.adRequestFound.triggerPeriod);
            }
            JSONObject jsonAdDbUpdate = jsonReminder.optJSONObject("ev_ad_db_update");
            if (jsonAdDbUpdate != null) {
                this.reminder.adDbUpdate.priority = jsonAdDbUpdate.optInt("priority", this.reminder.adDbUpdate.priority);
                this.reminder.adDbUpdate.triggerPeriod = jsonAdDbUpdate.optInt("trigger_period", this.reminder.adDbUpdate.triggerPeriod);
            }
        }
        JSONObject jsonUpgradeCard = jsonConfig.optJSONObject("upgrade_card");
        if (jsonUpgradeCard != null) {
            // The payload key is "enable", not "enabled".
            this.upgradeCard.enabled = jsonUpgradeCard.optBoolean("enable", this.upgradeCard.enabled);
            this.upgradeCard.title = jsonUpgradeCard.optString("title", this.upgradeCard.title);
            this.upgradeCard.message = jsonUpgradeCard.optString("message", this.upgradeCard.message);
        }
        // Only top-level boolean values are copied. switches is never cleared, so keys from an
        // earlier parse stay until a later object sets them.
        Iterator<String> keys = jsonConfig.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonConfig.opt(key);
            if (value instanceof Boolean) {
                try {
                    switches.put(key, value);
                } catch (JSONException e) {
                    // a key from the payload is never null
                }
            }
        }
    }

    /**
     * A true/false value of the applied config objects (a variant's over "default"), or fallback
     * when the payload has none under this name.
     */
    public boolean optBoolean(String name, boolean fallback) {
        return switches.optBoolean(name, fallback);
    }

    /**
     * A missing key, or one that is not an array, gives an empty list.
     */
    private Collection optStringList(JSONObject jsonValues, String name) {
        JSONArray jsonArray = jsonValues.optJSONArray(name);
        return jsonArray != null ? toStringList(jsonArray) : new ArrayList();
    }

    /**
     * Stops at the first element getString rejects and returns the elements collected before it.
     */
    private Collection toStringList(JSONArray jsonArray) {
        Collection plain = new ArrayList();
        try {
            int i = 0;
            int n = jsonArray.length();
            while (i < n) {
                plain.add(jsonArray.getString(i));
                i++;
            }
        } catch (JSONException e) {
        }
        return plain;
    }
}
