package com.opera.max.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers for lists.
 */
public final class ListUtils {
    private ListUtils() {
    }

    /**
     * Returns at most count of the greatest items by the comparator, greatest first. The items are
     * not changed. A null collection gives null; equal items keep their original order.
     */
    public static <T> List<T> top(int count, Collection<? extends T> items, Comparator<? super T> comparator) {
        if (items == null) {
            return null;
        }
        List<T> sorted = new ArrayList<T>(items);
        Collections.sort(sorted, Collections.reverseOrder(comparator));
        if (count < 0) {
            count = 0;
        }
        return sorted.size() > count ? new ArrayList<T>(sorted.subList(0, count)) : sorted;
    }
}
