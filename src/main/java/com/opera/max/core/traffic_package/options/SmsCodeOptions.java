package com.opera.max.core.traffic_package.options;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.opera.max.BoostApplication;
import com.opera.max.core.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SMS providers and the SMS codes each one accepts, and reports of the user's changes to them.
 * The table comes from two string-array resources of equal length, looked up by name:
 * "sms_code_providers" lists the providers and "sms_code_lists" holds, for the provider at the same
 * index, its codes separated by commas, default first. Without those resources the table is empty.
 */
public final class SmsCodeOptions {
    private static final String PROVIDERS_ARRAY = "sms_code_providers";
    private static final String CODES_ARRAY = "sms_code_lists";

    private SmsCodeOptions() {
    }

    public static List<String> getProviders() {
        return new ArrayList<String>(Arrays.asList(getArray(PROVIDERS_ARRAY)));
    }

    /**
     * The operator name of the SIM, or an empty string when there is none.
     */
    public static String getDefaultProvider(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        String name = tm != null ? tm.getSimOperatorName() : null;
        return name != null ? name.trim() : "";
    }

    /**
     * The codes of the provider, default first; empty for a provider not in the table.
     */
    public static List<String> getCodes(String provider) {
        String[] providers = getArray(PROVIDERS_ARRAY);
        String[] codes = getArray(CODES_ARRAY);
        for (int i = 0; i < providers.length && i < codes.length; i++) {
            if (providers[i].equals(provider)) {
                List<String> result = new ArrayList<String>();
                for (String code : codes[i].split(",")) {
                    if (!TextUtils.isEmpty(code.trim())) {
                        result.add(code.trim());
                    }
                }
                return result;
            }
        }
        return Collections.emptyList();
    }

    /**
     * The provider's first code, or null when it has none.
     */
    public static String getDefaultCode(String provider) {
        List<String> codes = getCodes(provider);
        return codes.isEmpty() ? null : codes.get(0);
    }

    /**
     * Reports a change of carrier account.
     * @param automatic false when the user made the change
     * @param info device state sent along, reported by its string form
     */
    public static void reportCarrierChange(boolean automatic, String carrier, String previous,
            Object info, String account) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("AUTOMATIC", String.valueOf(automatic));
        params.put("CARRIER", String.valueOf(carrier));
        params.put("PREVIOUS", String.valueOf(previous));
        params.put("INFO", String.valueOf(info));
        params.put("ACCOUNT", String.valueOf(account));
        AnalyticsTracker.getInstance().logEvent("SMS_CARRIER_CHANGE", params);
    }

    /**
     * Reports a change of SMS provider.
     * @param automatic false when the user made the change
     * @param status the network type name
     * @param policy the default provider of the device
     */
    public static void reportProviderChange(boolean automatic, String previous, String carrier,
            String status, String policy, String provider) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("AUTOMATIC", String.valueOf(automatic));
        params.put("PREVIOUS", String.valueOf(previous));
        params.put("CARRIER", String.valueOf(carrier));
        params.put("STATUS", String.valueOf(status));
        params.put("POLICY", String.valueOf(policy));
        params.put("PROVIDER", String.valueOf(provider));
        AnalyticsTracker.getInstance().logEvent("SMS_PROVIDER_CHANGE", params);
    }

    private static String[] getArray(String name) {
        Context context = BoostApplication.getAppContext();
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "array", context.getPackageName());
        return id != 0 ? res.getStringArray(id) : new String[0];
    }
}
