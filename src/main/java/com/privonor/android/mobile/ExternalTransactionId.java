/*
 * Wraps a transaction ID string. create is the only way to build one, and it returns an Error on
 * the left for null or empty input.
 */
package com.privonor.android.mobile;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Optional;

final class ExternalTransactionId {

    @NonNull
    private final String value;

    private ExternalTransactionId(final @NonNull String value) {
        this.value = value;
    }

    @NonNull
    static Either<Error, ExternalTransactionId> create(final @Nullable String value) {
        return Either.ofOptional(
            Optional.ofNullable(value)
                .filter(v -> !TextUtils.isEmpty(v))
                .map(ExternalTransactionId::new),
            () -> Error.forMessage("Invalid external transaction ID string")
        );
    }

    @NonNull
    @Override
    public String toString() {
        // Returns the raw ID, so toString() can be used wherever the string itself is needed.
        return value;
    }

}
