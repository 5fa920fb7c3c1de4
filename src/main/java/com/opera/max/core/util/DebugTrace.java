package com.opera.max.core.util;

import com.opera.max.core.AppSettings;

/**
 * The debug trace switch. Its state is the "TRACE_ENABLED" app setting, which
 * AppSettings.isTraceEnabled reads, so it survives restarts.
 */
public final class DebugTrace {
    private static final String KEY_TRACE_ENABLED = "TRACE_ENABLED";

    private static final DebugTrace instance = new DebugTrace();

    private DebugTrace() {
    }

    public static DebugTrace getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        AppSettings.getInstance().setBoolean(KEY_TRACE_ENABLED, enabled);
    }
}
