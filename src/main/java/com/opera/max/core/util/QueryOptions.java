package com.opera.max.core.util;

/**
 * How a per-app query orders its apps: by which byte count, and in which direction.
 */
public final class QueryOptions {
    public final SortType sortType;
    /** True for smallest first, false for largest first. */
    public final boolean ascending;

    public QueryOptions(SortType sortType, boolean ascending) {
        this.sortType = sortType;
        this.ascending = ascending;
    }
}
