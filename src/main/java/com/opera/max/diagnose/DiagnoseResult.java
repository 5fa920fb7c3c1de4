package com.opera.max.diagnose;

/**
 * Outcome of one diagnosis run: which checks passed and a suggestion for the user. The CPU field
 * is only meaningful for SlowPerformance, since LargeMemory does not check the CPU.
 */
public final class DiagnoseResult {
    public final DiagnoseType type;
    public final boolean cpuNormal;
    public final boolean memoryNormal;
    public final String suggestion;

    public DiagnoseResult(DiagnoseType type, boolean cpuNormal, boolean memoryNormal, String suggestion) {
        this.type = type;
        this.cpuNormal = cpuNormal;
        this.memoryNormal = memoryNormal;
        this.suggestion = suggestion;
    }
}
