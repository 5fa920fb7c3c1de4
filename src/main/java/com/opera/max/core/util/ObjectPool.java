package com.opera.max.core.util;

import com.opera.max.web.AppInfo;

import java.util.Comparator;

/**
 * Orders apps by their names as shown to the user.
 */
public final class ObjectPool implements Comparator<AppInfo> {
    @Override
    public int compare(AppInfo first, AppInfo second) {
        return StringUtils.compare(first.getName(), second.getName());
    }
}
