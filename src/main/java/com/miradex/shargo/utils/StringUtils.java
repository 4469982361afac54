package com.miradex.shargo.utils;

public class StringUtils {

    /** True for null and for "". */
    public static boolean isStringEmpty(String string) {
        return string == null || string.isEmpty();
    }
}
