package com.seltavio.mtc.framework.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 with the standard alphabet, over UTF-8 text.
 */
public class Base64Util {

    /**
     * True for a non-empty string of whole Base64 groups, with "=" padding only at the end.
     */
    public static boolean isBase64format(String str) {
        return str.length() > 0 && str.matches("([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?");
    }

    public static String decodeBase64(String str) {
        return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * No line breaks, so the result fits in an HTTP header.
     */
    public static String encodeToBase64(String str) {
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
