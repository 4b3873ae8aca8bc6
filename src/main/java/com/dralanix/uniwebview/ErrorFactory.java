/*
 * Builds a load ErrorInfo: the code becomes text, a null message becomes empty, and a non-null URL
 * goes under failingURL, otherwise the map stays null.
 */
package com.dralanix.uniwebview;

import java.util.HashMap;
import java.util.Map;

public abstract class ErrorFactory {
    public static ErrorInfo buildLoadError(String url, int code, String message) {
        Map<String, String> userInfo = null;
        if (url != null) {
            userInfo = new HashMap<>();
            userInfo.put("failingURL", url);
        }

        return new ErrorInfo("", String.valueOf(code), message != null ? message : "", userInfo);
    }
}
