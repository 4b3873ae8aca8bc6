/*
 * Wraps a java.util.UUID parsed from text, used to name the suggested user at login.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;

import java.util.UUID;

public final class LoginUuid {
    @NonNull
    private final UUID uuid;

    LoginUuid(@NonNull final UUID uuid) {
        this.uuid = uuid;
    }

    @NonNull
    public static Either<Error, LoginUuid> parse(@NonNull final String uuidString) {
        try {
            // Whitespace around the string is trimmed first. Any exception, such as one from a
            // malformed string, is returned as a Left Error keeping the cause instead of being
            // thrown.
            final UUID uuid = UUID.fromString(uuidString.trim());

            return Either.right(new LoginUuid(uuid));
        } catch (final Exception ex) {
            return Either.left(Error.forThrowable("Failed to parse login UUID", ex));
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Returns the UUID's standard hyphenated text.
        return uuid.toString();
    }

    @NonNull
    public UUID toUuid() {
        return uuid;
    }
}
