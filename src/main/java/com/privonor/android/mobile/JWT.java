package com.privonor.android.mobile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Holds a JWT token in its string representation.
 */
@AnyThread
public final class JWT
{
    /**
     * Non-empty by construction: the constructor is private and parse only accepts non-empty
     * input, so getToken never returns "".
     */
    @NonNull
    private final NonEmptyString tokenNE;


    private JWT(@NonNull NonEmptyString token) {
        tokenNE = token;
    }

    /**
     * Attempts parsing token from the provided {@code string}.
     *
     * @param string    {@code null} or empty string results in an error
     */
    public static Either<Error, JWT> parse(@Nullable String string) {
        // Only null or empty input is rejected. No token structure is checked, so any non-empty
        // string is accepted.
        return NonEmptyString
                .of(string)
                .map(x -> Either.<Error, JWT>right(new JWT(x)))
                .orElseGet(() -> Either.left(Error.forMessage(String.format("Failed to parse JWT token: '%s'", string))));
    }

    /**
     * @return
     *          Token in a string representation.
     */
    @NonNull
    public String getToken() {
        return tokenNE.getString();
    }

    /**
     * Constructs and returns an {@link AuthToken} instance tied to this JWT token.
     */
    @NonNull
    public AuthToken toAuthToken() {
        return AuthToken.of(tokenNE);
    }
}
