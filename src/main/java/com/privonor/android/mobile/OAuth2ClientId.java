/*
 * Wraps an int client ID. parse returns Left for negative values and accepts zero.
 */
package com.privonor.android.mobile;

public final class OAuth2ClientId {
    private final int value;

    /**
     * Package-private, and it skips the sign check.
     */
    OAuth2ClientId(int value) {
        this.value = value;
    }

    public static Either<Error, OAuth2ClientId> parse(int value) {
        if (value < 0) {
            return Either.left(Error.forMessage("Failed to parse OAuth2 client ID."));
        }
        return Either.right(new OAuth2ClientId(value));
    }

    public int toInteger() {
        return this.value;
    }
}
