/*
 * Three health ratings, GOOD to BAD, set on the lock screen manager.
 */
package com.opera.max.ui.lockscreen;

enum HealthStatus {
    GOOD, NORMAL, BAD
}
