package com.opera.max.core.util;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for SparseArray.
 */
public final class SparseArrayUtil {
    private SparseArrayUtil() {
    }

    /**
     * Returns the values in key order as a new list, so the array may be changed while the list is
     * iterated. A null array gives an empty list.
     */
    public static <T> List<T> values(SparseArray<T> array) {
        int size = array == null ? 0 : array.size();
        List<T> values = new ArrayList<T>(size);
        for (int i = 0; i < size; i++) {
            values.add(array.valueAt(i));
        }
        return values;
    }
}
