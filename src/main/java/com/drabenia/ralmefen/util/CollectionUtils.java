/*
 * Null-safe emptiness checks: each overload returns true only for a non-null array, list or map
 * that holds at least one element.
 */
package com.drabenia.ralmefen.util;

import java.util.List;
import java.util.Map;

public class CollectionUtils {
    public static boolean isNonempty(Object[] os) {
        return os != null && os.length != 0;
    }

    public static boolean isNonempty(List<?> list) {
        return list != null && list.size() != 0;
    }

    public static boolean isNonempty(Map<?, ?> m) {
        return m != null && m.size() != 0;
    }
}
