package com.lib.utils;

import java.util.List;

/**
 * List checks.
 */
public class DataUtil {

    /** True when the list holds at least one element. */
    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /** True when the list holds at least one element. */
    public static boolean idNotNull(List<?> list) {
        return isNotEmpty(list);
    }
}
