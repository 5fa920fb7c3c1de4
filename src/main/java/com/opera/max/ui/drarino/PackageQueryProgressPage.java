/*
 * Shows a slot's traffic quota as a progress ring above a title panel. updateFromPackage reads the
 * quota for this page's usage type, sets the panel title, shows the remaining amount, then sets or
 * animates the ring percentage, which goes past 100 for overuse through LimitedPackage. While the
 * ring moves, its listener turns each progress step back into a remaining amount and redraws the
 * labels. onAttachedToWindow reads the panel, the query view and the slot id, so the setters must
 * be called before the page is attached.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.BoostApplication;
import com.opera.max.core.traffic_package.PackageUsageType;
import com.opera.max.core.traffic_package.TrafficPackage;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.traffic_package.TrafficQuota;
import com.opera.max.core.traffic_package.usage.LimitedPackage;
import com.opera.max.core.traffic_package.usage.PackageUsageStats;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.NumberUtils;
import com.opera.max.custom_views.ProgressColorProvider;
import com.opera.max.custom_views.ProgressListener;
import com.opera.max.custom_views.ProgressRing;
import com.drarino.max.R;

public class PackageQueryProgressPage extends FrameLayout {
    /**
     * Last quota read by updateFromPackage; until then it is null and the ring listener shows no
     * quota.
     */
    TrafficQuota packageInfo;
    /**
     * Set from a finite limit in setTitleFromUsage or by setFinitToLimited; turns overuse into a
     * ratio above 100% and back.
     */
    LimitedPackage limitedPackage;
    private String defaultFormat;
    private String idleFormat;

    @InjectView(R.id.package_query_card_progress_frame) private ViewGroup mProgressFrame;

    @InjectView(R.id.package_query_card_progress_ring) private ProgressRing mProgressRing;

    private PackageQueryPotuPanel panel;
    private DrarinoPackageQueryView packageQueryView;
    private PackageUsageType packageUsageType;
    /**
     * String resource id for the ring header once the remaining amount is zero or below.
     */
    private int progressExceededHeaderTitle;
    private int slotId;

    public PackageQueryProgressPage(Context context) {
        super(context);
    }

    public PackageQueryProgressPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PackageQueryProgressPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPanel(PackageQueryPotuPanel panel) {
        this.panel = panel;
    }

    public void setPackageQueryView(DrarinoPackageQueryView view) {
        this.packageQueryView = view;
    }

    public void setPackageUsageType(PackageUsageType type) {
        this.packageUsageType = type;
    }

    public PackageUsageType getPackageUsageType() {
        return this.packageUsageType;
    }

    public void setProgressExceededHeaderTitle(int title) {
        this.progressExceededHeaderTitle = title;
    }

    public void setSlotId(int type) {
        this.slotId = type;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.inject(this);

        Context context = getContext();
        defaultFormat = context.getString(R.string.SS_PACKAGE_QUOTA_N_REMAINING);
        idleFormat = context.getString(R.string.SS_IDLE_MODE_QUOTA_N_TOTAL);
        mProgressRing.setColorProvider(new ProgressColorProvider() {
            @Override
            public final int getProgressColor(int percent) {
                // Up to 100% the arc is translucent white on an opaque white track; above 100% the
                // arc is opaque and the track goes translucent, so overuse looks different.
                return percent <= 100
                        ? Color.argb(0x4C, 0xFF, 0xFF, 0xFF)
                        : Color.argb(0xFF, 0xFF, 0xD2, 0x00);
            }

            @Override
            public final int getBackgroundColor(int percent) {
                return percent <= 100 ? 0xFFFFFFFF : Color.argb(0x4C, 0xFF, 0xFF, 0xFF);
            }
        });

        mProgressRing.setProgressListener(new ProgressListener() {

            @Override
            public final void onProgressChanged(int progress, int maxProgress) {
                // Integer.MIN_VALUE marks an unknown remaining amount and is passed on when no
                // quota is known.
                int remaining = Integer.MIN_VALUE;
                if (packageInfo != null && packageInfo.remaining != Integer.MIN_VALUE) {
                    // A negative total, or a ring that has reached maxProgress, shows the stored
                    // remaining value rather than an estimate.
                    if (packageInfo.total < 0 || progress >= maxProgress) {
                        remaining = packageInfo.remaining;
                    } else {
                        if (maxProgress <= 100) {
                            // Remaining quota from the progress percentage, rounded down to a multiple of 1024
                            remaining = (int)((100 - progress) / 100.0 * packageInfo.total);
                            // Amounts of 1024 or less are kept whole; for example, total 10000 at
                            // progress 30 gives 7000, which is trimmed to 6144.
                            if (remaining > 1024) {
                                remaining = remaining - (remaining % 1024);
                            }
                        } else {
                            // The overuse ratio for the full excess is scaled by how far this step
                            // is into the last hundred compared with the target's position in it.
                            float baseRatio = limitedPackage.getRatio(packageInfo.used
                                    - packageInfo.total);
                            float ratio = (float)(progress % 100) / (maxProgress % 100) * baseRatio;
                            // Past 100% the ring shows the overused share; map it back to an overused amount
                            remaining = (int)(!(ratio < 0.0f) && !(ratio >= 1.0f)
                                    ? limitedPackage.limit * ratio / (1.0f - ratio)
                                    : ratio < 0.0f ? Float.MIN_VALUE : Float.MAX_VALUE);
                            // The sign flip makes the value count as exceeded; a ratio of 1 or
                            // more casts to Integer.MAX_VALUE and a negative ratio to 0 before the
                            // flip.
                            remaining *= -1;
                        }
                    }
                }
                updateProgressDisplay(remaining);
            }

        });
    }

    /**
     * A finite limit shows the limit formatted without spaces; otherwise a valid remaining or
     * defined used amount means no package, and with neither the unlimited text is used.
     */
    private void setTitleFromUsage(int limit, int remaining, int used) {
        Resources rec = BoostApplication.getAppContext().getResources();
        String unlimitPackage = rec.getString(R.string.SS_UNLIMITED_PACKAGE_TITLE);

        String titleFormat;
        // The format follows the panel's usage type, not this page's packageUsageType.
        PackageUsageType usageType = panel.getPackageUsageType();
        switch (usageType) {
            case IDLE:
                titleFormat = idleFormat;
                break;
            case SUM:
            default:
                titleFormat = defaultFormat;
                break;
        }

        String title;
        if (TrafficPackage.isFinite(limit)) {
            // Side effect: keeps the limit for the overuse ratio that updateFromPackage and the
            // ring listener use.
            limitedPackage = new LimitedPackage(limit);
            String dataSize = DataSizeFormatter
                    .format((long)limit * 1024)
                    .replace(" ", "");
            title = String.format(titleFormat, dataSize);
        } else if (TrafficPackage.isValid(remaining) || TrafficPackage.isDefined(used)) {
            title = BoostApplication.getAppContext().getResources()
                    .getString(R.string.SS_NO_PACKAGE_TITLE);
        } else {
            title = String.format(titleFormat, unlimitPackage);
        }

        panel.setTotalUsage(title);
    }

    /**
     * The amount is in units of 1024 bytes; zero or less means the quota is used up and is shown
     * as its absolute size with the exceeded header and the alert halo, while an invalid amount
     * shows "?" with no halo.
     */
    final void updateProgressDisplay(int quotaTrafficRemaining) {
        boolean hasQuota = TrafficPackage.isValid(quotaTrafficRemaining);
        boolean isExceeded = false;
        String title = "?";
        if (hasQuota) {
            isExceeded = quotaTrafficRemaining <= 0;
            title = DataSizeFormatter.format((long)Math.abs(quotaTrafficRemaining) * 1024);
        }

        // Splits the formatted size at the space into number and unit, and appends B to the unit
        // unless it already ends in B. "?" has no space, so the subtitle is cleared.
        String[] parts = title.split(" ");
        mProgressRing.setTitle(parts[0]);

        if (parts.length > 1) {
            String subTitle = parts[1].endsWith("B") ? parts[1] : parts[1] + "B";
            mProgressRing.setSubtitle(subTitle);
        } else {
            mProgressRing.setSubtitle(null);
        }

        // The exceeded title wins over the usage-type title.
        mProgressRing.setHeaderTitle(isExceeded
                ? progressExceededHeaderTitle
                : getHeaderTitleID(packageUsageType));

        if (hasQuota) {
            mProgressRing.setHaloIcon(isExceeded ? R.drawable.usage_alert_halo
                    : R.drawable.usage_normal_halo);
        } else {
            mProgressRing.setHaloIcon(null);
        }
    }

    /**
     * Every type other than IDLE, SUM included, gets the browsing title.
     */
    private static int getHeaderTitleID(PackageUsageType usageType) {
        switch (usageType) {
            case IDLE:
                return R.string.SS_IDLE_APPS_USAGE_ALERT_TITLE;
            case SUM:
            default:
                return R.string.SS_BROWSING_USAGE_ALERT_TITLE;
        }
    }

    /**
     * setTitleFromUsage must run first, because it creates the limitedPackage that the overuse
     * branch below needs.
     */
    public final void updateFromPackage(TrafficPackage trafficPackage,
            PackageUsageStats usageStats) {
        packageInfo = trafficPackage.getQuota(packageUsageType);
        setTitleFromUsage(packageInfo.total, packageInfo.remaining, packageInfo.used);
        updateProgressDisplay(packageInfo.remaining);

        double baseProgress = 0;
        // An inactive quota or an undefined used amount leaves the ring at 0.
        if (packageInfo.isActive() && TrafficPackage.isDefined(packageInfo.used)) {
            if (packageInfo.used <= packageInfo.total) {
                // For example, 2560 used of 10240 gives 25.
                baseProgress = packageInfo.used * 100.0f / packageInfo.total;
            } else {
                // Over the limit, progress is 100 plus the overuse ratio as a percentage, so a
                // ratio of 0.2 gives 120.
                baseProgress = (1 + limitedPackage.getRatio(packageInfo.used - packageInfo.total))
                        * 100.0f;
            }
        }

        int progress = (int)baseProgress;
        // Slight overuse rounds up, so 100.3 becomes 101 instead of truncating to 100, which would
        // look within quota.
        if (Double.compare(baseProgress, 100.0) > 0 && Double.compare(baseProgress, 101.0) < 0) {
            progress = (int)Math.ceil(baseProgress);
        }
        progress = NumberUtils.clampPercent(progress);
        // INITIALIZE is passed on attach and activate; the stats decide between animating and
        // jumping.
        if (usageStats.shouldAnimate()) {
            mProgressRing.animateProgress(progress);
        } else {
            mProgressRing.setProgress(progress);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped in the layout editor preview; otherwise the slot's current package is loaded and
        // the query view's operator text and busy state are mirrored.
        if (!isInEditMode()) {
            updateFromPackage(TrafficPackageManager.getInstance().forSlot(slotId).getCurrentPackage(),
                    PackageUsageStats.INITIALIZE);
            setOperatorProvince(packageQueryView.getOperatorProvince());
            updateQueryState(packageQueryView.getQueryState());
        }
    }

    public void setFinitToLimited(int limit) {
        limitedPackage = new LimitedPackage(limit);
    }

    public final void reset() {
        // Integer.MIN_VALUE is the same no-value marker the ring listener uses; the ring is then
        // zeroed without animation.
        updateProgressDisplay(Integer.MIN_VALUE);
        setTitleFromUsage(Integer.MIN_VALUE,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE);
        mProgressRing.setProgress(0);
    }

    /**
     * Shows the slot's stored figures again.
     */
    public final void activate() {
        // Rereads the current package for slotId with INITIALIZE stats, as onAttachedToWindow
        // does.
        updateFromPackage(TrafficPackageManager.getInstance().forSlot(slotId).getCurrentPackage(),
                PackageUsageStats.INITIALIZE);
    }

    public final void stopProgressAnimation() {
        mProgressRing.stopAnimation();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mProgressRing.setOnClickListener(l);
        panel.setOnClickListener(l);
    }

    public final void setOperatorProvince(String operatorProvince) {
        panel.setOperatorProvince(operatorProvince);
    }

    public final void updateQueryState(final PackageQueryState state) {
        // While busy, the frame replaces the ring; INVISIBLE keeps each view's space, so the swap
        // does not shift the layout.
        if (state.isBusy()) {
            mProgressRing.setVisibility(View.INVISIBLE);
            mProgressFrame.setVisibility(View.VISIBLE);
        } else {
            mProgressRing.setVisibility(View.VISIBLE);
            mProgressFrame.setVisibility(View.INVISIBLE);
        }
        // The panel's labels are disabled while busy, in step with the ring being hidden.
        panel.setOperatorProvinceEnabled(state);
        panel.setTotalUsageEnabled(state);
    }
}
