package com.opera.max.boost;

import com.opera.max.web.WebStats;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of one kind of boost: whether it runs, the meter type its result screen shows, and
 * the text of what the last run freed (the memory clean's freed memory).
 */
public class BoostController {
    /**
     * Told of a boost's progress; every callback is optional.
     */
    public interface BoostListener {
    }

    private final BoostMeterType meterType;
    private boolean running;
    private String freedText;
    private int boostLevel;
    private final List<WebStats.AppRecord> apps = new ArrayList<WebStats.AppRecord>();

    BoostController(BoostMeterType meterType) {
        this.meterType = meterType;
    }

    /** Ends the running boost. */
    public synchronized void stop() {
        running = false;
    }

    /** The meter type whose result screen shows this boost's result. */
    public BoostMeterType getBoostResult() {
        return meterType;
    }

    /** The formatted amount the last run freed, e.g. "12.5 MB"; null before any run. */
    public synchronized String getFreedText() {
        return freedText;
    }

    public synchronized void setFreedText(String text) {
        freedText = text;
    }

    /** How far this meter is boosted, 0 to 100. */
    public int getBoostLevel() {
        return boostLevel;
    }

    /** The apps the boost covers (boostable is accepted for the callers' form). */
    public List<WebStats.AppRecord> getApps(boolean boostable) {
        return new ArrayList<WebStats.AppRecord>(apps);
    }
}
