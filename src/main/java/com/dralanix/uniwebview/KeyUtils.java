/*
 * Joins four strings in order; a null first string throws NullPointerException, while later nulls
 * append "null".
 */
package com.dralanix.uniwebview;

public abstract class KeyUtils {

    public static final String concat(String str1, String str2, String str3, String str4, UniWebViewSettings uniWebViewSettings) {

        return new StringBuilder(str1).append(str2).append(str3).append(str4).toString();

    }
}
