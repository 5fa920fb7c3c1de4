package com.opera.max.ui.drarino;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.opera.max.core.traffic_package.PackageUsageType;
import com.opera.max.core.traffic_package.TrafficPackage;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.traffic_package.TrafficQuota;
import com.drarino.max.R;

import java.util.Locale;

/**
 * Lets the user set the total, used and remaining traffic of the slot given by the "SLOT_ID"
 * extra, in MB. Done stores the figures and returns "TRAFFIC_CHANGED" true when any of them
 * changed. An empty or unreadable field leaves that figure unknown.
 */
public class PackageQueryTrafficSettingsActivity extends DrarinoBaseActivity {
    private int slotId;
    private EditText totalInput;
    private EditText usedInput;
    private EditText remainingInput;
    private String[] shownTexts;
    private TrafficQuota shownQuota;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slotId = getIntent().getIntExtra("SLOT_ID", 0);
        setContentView(R.layout.drarino_package_usage_debug_dialog);
        totalInput = (EditText) findViewById(R.id.package_total_usage);
        usedInput = (EditText) findViewById(R.id.package_used_usage);
        remainingInput = (EditText) findViewById(R.id.package_left_usage);

        TrafficQuota quota = TrafficPackageManager.getInstance().forSlot(slotId)
                .getCurrentPackage().getQuota();
        shownQuota = quota;
        shownTexts = new String[] {
                toMbText(quota.total), toMbText(quota.used), toMbText(quota.remaining) };
        totalInput.setText(shownTexts[0]);
        usedInput.setText(shownTexts[1]);
        remainingInput.setText(shownTexts[2]);
    }

    @Override
    protected void onDone() {
        // Only edited fields count: an unedited figure keeps its exact value, unless it is worked
        // out from an edited one (used from remaining, remaining from total and used).
        boolean totalEdited = !text(totalInput).equals(shownTexts[0]);
        boolean usedEdited = !text(usedInput).equals(shownTexts[1]);
        boolean remainingEdited = !text(remainingInput).equals(shownTexts[2]);
        boolean changed = totalEdited || usedEdited || remainingEdited;
        if (changed) {
            TrafficPackageManager.getInstance().forSlot(slotId).updateUsage(
                    PackageUsageType.SUM,
                    totalEdited ? toKb(totalInput) : shownQuota.total,
                    usedEdited ? toKb(usedInput)
                            : remainingEdited ? TrafficPackage.UNKNOWN : shownQuota.used,
                    remainingEdited ? toKb(remainingInput)
                            : totalEdited || usedEdited ? TrafficPackage.UNKNOWN
                            : shownQuota.remaining);
        }
        Intent data = new Intent();
        data.putExtra("TRAFFIC_CHANGED", changed);
        setResult(RESULT_OK, data);
        super.onDone();
    }

    /**
     * KB as MB with up to two decimals, or empty for an unknown or unlimited amount.
     */
    private static String toMbText(int kb) {
        if (!TrafficPackage.isDefined(kb) || kb == TrafficPackage.UNLIMITED) {
            return "";
        }
        if (kb % 1024 == 0) {
            return String.valueOf(kb / 1024);
        }
        return String.format(Locale.US, "%.2f", kb / 1024.0);
    }

    private static String text(EditText input) {
        return input.getText().toString().trim();
    }

    private static int toKb(EditText input) {
        String text = text(input);
        if (TextUtils.isEmpty(text)) {
            return TrafficPackage.UNKNOWN;
        }
        try {
            return Math.round(Float.parseFloat(text) * 1024f);
        } catch (NumberFormatException e) {
            return TrafficPackage.UNKNOWN;
        }
    }
}
