/*
 * Null and zero-length text both count as empty; spaces do not.
 */
package com.fm.libcore4all.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
