/*
 * Wraps an int greater than zero. create(0) or a negative value gives Left, and create(1) gives
 * Right.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;

public final class PositiveInteger {
    private final int value;

    /**
     * Package-private, and it skips the check.
     */
    PositiveInteger(int value) {
        this.value = value;
    }

    @NonNull
    public static Either<Error, PositiveInteger> create(int value) {
        return Either.ofBoolean(
            value > 0,
            () -> Error.of("Value must be greater than 0"),
            () -> new PositiveInteger(value)
        );
    }

    public int getValue() {
        return this.value;
    }
}
