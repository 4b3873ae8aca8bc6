/*
 * Immutable result of a login: the auth token, plus an optional refresh token and an optional
 * absolute expiry time, with the nullable parts exposed as Optional.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.Optional;

public final class LoginInfo {
    @NonNull private final AuthToken token;
    @Nullable private final String refreshToken;
    @Nullable private final Date tokenExpiryTime;

    public LoginInfo(@NonNull final AuthToken token, @Nullable final String refreshToken, @Nullable final Date tokenExpiryTime) {
        this.token = token;
        this.refreshToken = refreshToken;
        this.tokenExpiryTime = tokenExpiryTime;
    }

    @NonNull
    public static LoginInfo create(@NonNull final AuthToken token, @Nullable final String refreshToken, @Nullable final Integer tokenExpiresInSeconds) {
        // Turns a relative lifetime into an absolute time using the current clock. The seconds are
        // multiplied as a double, so large values cannot overflow int, and the sum is truncated to
        // long. For example, 3600 gives now + 3,600,000 ms, and null leaves no expiry.
        final Date tokenExpiryTime = (tokenExpiresInSeconds != null)
                ? new Date((long) (System.currentTimeMillis() + tokenExpiresInSeconds * 1_000.0))
                : null;

        return new LoginInfo(token, refreshToken, tokenExpiryTime);
    }

    @NonNull
    public Optional<String> getRefreshToken() {
        return Optional.ofNullable(refreshToken);
    }

    @NonNull
    public AuthToken getToken() {
        return token;
    }

    @NonNull
    public Optional<Date> getTokenExpiryTime() {
        return Optional.ofNullable(tokenExpiryTime);
    }
}
