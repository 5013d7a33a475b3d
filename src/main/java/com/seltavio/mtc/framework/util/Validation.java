package com.seltavio.mtc.framework.util;

/**
 * Validation Handler
 */
public class Validation {
    /**
     * Check For Null and Empty
     * @param value
     * @return
     */
    public static boolean isNotNullANDNotEmpty(String value) {
        // Whitespace-only strings count as not empty.
        return value != null && !value.equals("");
    }

    /**
     * Check For Null and Empty
     * @param value
     * @return
     */
    public static boolean isNullANDEmpty(String value) {
        // True for null or "". A string of spaces gives false.
        return value == null || value.equals("");
    }

    /**
     * Generic Space Remover
     * @param value
     * @return
     */
    public static String removeSpace(String value) {
        if (value != null && value.length() > 0) {
            // Runs of whitespace, including tabs and newlines, collapse to a single space; the
            // ends are not trimmed.
            return value.replaceAll("\\s+", " ");
        } else {
            return "";
        }
    }
}
