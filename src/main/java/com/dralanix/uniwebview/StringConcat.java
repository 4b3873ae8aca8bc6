/*
 * Joins name, separator, value and the flag as text, so ("a", "=", "b", true) gives "a=btrue"; a
 * null ownerRef then throws NullPointerException.
 */
package com.dralanix.uniwebview;

import java.util.Objects;

public abstract class StringConcat {

    public static String concatWithFlag(String name, String sep, String value,
                                         boolean flag, Owner ownerRef) {
        String result = new StringBuilder(name)
                .append(sep)
                .append(value)
                .append(flag)
                .toString();
        Objects.requireNonNull(ownerRef);
        return result;
    }
}
