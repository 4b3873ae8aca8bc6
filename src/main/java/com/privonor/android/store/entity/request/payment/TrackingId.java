/*
 * Wraps a tracking ID checked by parse, the only caller of the private constructor.
 */
package com.privonor.android.store.entity.request.payment;

import androidx.annotation.NonNull;

/** A tracking ID of an order: 1 to 32 letters, digits, '-' or '_'. */
public final class TrackingId {
    @NonNull
    private final String value;

    private TrackingId(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    public static TrackingId parse(@NonNull String value) {
        // matches tests the whole text, so "order_42" passes while "", "a b" or 33 characters
        // throw.
        if (!value.matches("[A-Za-z0-9_-]{1,32}")) {
            throw new IllegalArgumentException("A tracking ID is 1 to 32 letters, digits, '-' or '_': " + value);
        }
        return new TrackingId(value);
    }

    @NonNull
    public String getValue() {
        return value;
    }
}
