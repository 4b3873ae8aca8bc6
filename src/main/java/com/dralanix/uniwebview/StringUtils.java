package com.dralanix.uniwebview;

public abstract class StringUtils {

    /**
     * Joins the strings, then flag as "true" or "false"; a null str1 throws.
     */
    public static final String concatWithFlag(String str1, String str2, String str3, boolean flag, UniWebViewSettings uniWebViewSettings) {

        return new StringBuilder(str1).append(str2).append(str3).append(flag).toString();

    }
}
