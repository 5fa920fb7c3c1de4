/*
 * Empty marker event posted when traffic limit data finishes loading.
 */
package com.opera.max.ui.lockscreen;

public final class RefreshEvent {
}
