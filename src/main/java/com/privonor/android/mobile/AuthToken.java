/*
 * Immutable wrapper around a token string checked by NonEmptyString. The String overload of of
 * returns an Either: Left carries an Error when NonEmptyString.of returns empty, instead of
 * throwing.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class AuthToken {
    @NonNull
    private final String token;

    private AuthToken(@NonNull String token) {
        this.token = token;
    }

    public static AuthToken of(@NonNull NonEmptyString token) {
        return
            new AuthToken(
                token.getString()
            );
    }

    public static Either<Error, AuthToken> of(@Nullable String authToken) {
        return NonEmptyString
            .of(authToken)
            .<Either<Error, AuthToken>>map(value -> Either.right(of(value)))
            .orElseGet(() ->
                Either.left(
                    Error
                        .forMessage("The provided string is either empty or invalid.")
                )
            );
    }

    @NonNull
    public String getToken() {
        return this.token;
    }

    /**
     * Returns the raw token, so logging or formatting this object prints the token itself.
     */
    @NonNull
    @Override
    public String toString() {
        return this.token;
    }
}
