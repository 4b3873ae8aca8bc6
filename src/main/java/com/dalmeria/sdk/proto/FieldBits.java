/*
 * Two int helpers that throw NullPointerException when the first argument is zero; otherwise they
 * decrement it or compare it.
 */
package com.dalmeria.sdk.proto;

public abstract class FieldBits {
    public static int decrement(int i) {
        if (i != 0) {
            return i - 1;
        }
        throw null;
    }

    public static boolean sameValue(int i, int i2) {
        if (i != 0) {
            return i == i2;
        }
        throw null;
    }
}
