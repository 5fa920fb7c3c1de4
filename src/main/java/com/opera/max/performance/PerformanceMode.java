/*
 * Lists the modes PerformanceManager can hold; its default is SlowPerformance.
 */
package com.opera.max.performance;

public enum PerformanceMode {
    None, SlowPerformance, LargeMemory
}
