package com.dralanix.uniwebview;

import java.util.Objects;

public abstract class UrlBuilder {

    /**
     * Parts join with no separator after host; a null scheme throws in the StringBuilder
     * constructor.
     */
    public static String concat(String scheme, String sep, String host, String path,
                                 Owner ownerRef) {
        String result = new StringBuilder(scheme)
                .append(sep)
                .append(host)
                .append(path)
                .toString();
        Objects.requireNonNull(ownerRef);
        return result;
    }
}
