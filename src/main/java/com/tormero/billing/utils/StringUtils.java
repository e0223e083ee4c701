package com.tormero.billing.utils;

public final class StringUtils {
    private StringUtils() {
    }

    /** False for null and for "". */
    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    /** True for null, "" and whitespace only. */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
