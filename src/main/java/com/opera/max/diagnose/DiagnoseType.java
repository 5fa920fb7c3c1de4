package com.opera.max.diagnose;

/**
 * The problem the user asked to diagnose. None means no diagnosis was chosen.
 */
public enum DiagnoseType {
    None,
    SlowPerformance,
    LargeMemory
}
