/*
 * Wraps one HealthStatus in a package-visible field set at construction.
 */
package com.opera.max.ui.lockscreen;

public final class StatusHolder {

    HealthStatus level;

    public StatusHolder(HealthStatus status) {
        super();
        level = status;
    }

}
