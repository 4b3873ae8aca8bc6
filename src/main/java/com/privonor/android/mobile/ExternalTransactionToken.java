/*
 * Wraps a transaction token string. create returns an Error on the left for null or empty input,
 * and otherwise a right holding the token.
 */
package com.privonor.android.mobile;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Optional;

final class ExternalTransactionToken {

    @NonNull
    private final String value;

    private ExternalTransactionToken(final @NonNull String value) {
        this.value = value;
    }

    static Either<Error, ExternalTransactionToken> create(final @Nullable String value) {
        return Either.ofOptional(
            Optional.ofNullable(value)
                .filter(v -> !TextUtils.isEmpty(v))
                .map(ExternalTransactionToken::new),
            () -> Error.forMessage("Invalid external transaction token string")
        );
    }

    @NonNull
    @Override
    public String toString() {
        // Returns the raw token string.
        return value;
    }

}
