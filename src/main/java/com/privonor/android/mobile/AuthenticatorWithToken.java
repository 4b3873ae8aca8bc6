/*
 * Pairs an issued auth token with the authenticator that produced it. A later reauthenticate then
 * chooses between reusing the token, refreshing it and a full login. Instances are immutable: a
 * new token yields a new instance that shares the same authenticator. reauthenticate tries a
 * refresh when the authenticator offers one, and falls back to authenticate when the refresh fails
 * or none is offered.
 */
package com.privonor.android.mobile;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

final class AuthenticatorWithToken
{
    @NonNull public final AuthToken authToken;

    @NonNull private final IAuthenticator authenticator;

    public AuthenticatorWithToken(@NonNull AuthToken authToken, @NonNull IAuthenticator authenticator)
    {
        this.authToken = authToken;
        this.authenticator = authenticator;
    }

    @NonNull
    private AuthenticatorWithToken withAuthToken(@NonNull AuthToken newAuthToken) { return new AuthenticatorWithToken(newAuthToken, this.authenticator); }

    /** @return Returns a new authentication or the current authentication payload. */
    @NonNull
    public CompletableFuture<Either<BillingResult, AuthPayload>> reauthenticate(@NonNull Context context, @NonNull ThreadPool threadPool)
    {
        // When the authenticator reports no expiry, this same instance is returned as an old-token
        // payload and no authentication runs.
        final boolean authTokenHasExpired = authenticator.hasAuthTokenExpired(authToken);
        if (! authTokenHasExpired) {
            return FutureUtils.completedAsRight(AuthPayload.forOldToken(this)); // Need to reuse the current authentication payload
        } else {
            final ExecutorService executorService = threadPool.getExecutorService();
            return FutureUtils.mapRight(
                OptionalUtils.fold(
                    authenticator.allowsAuthTokenRefresh(authToken),

                    refreshToken -> {
                        // flatMapLeft runs the fallback only when the refresh ends in a Left; a
                        // refreshed token passes through unchanged.
                        return FutureUtils.flatMapLeft(
                            authenticator.refreshAuthToken(refreshToken, context, threadPool),
                            result -> {
                                Logger.debug(
                                    "Failed to refresh authentication token, will try a fully-fledged authentication flow instead.\n"
                                    + result.toString()
                                );

                                // The failed refresh's BillingResult is only logged; the caller
                                // sees the outcome of the full authentication.
                                return authenticator.authenticate(context, threadPool);
                            },
                            executorService
                        );
                    },

                    () -> {
                        Logger.debug(
                            "Authenticator (%s) doesn't support token refreshing, will try a fully-fledged authentication flow instead.",
                            authenticator.getClass().getSimpleName()
                        );

                        return authenticator.authenticate(context, threadPool);
                    }
                ),

                newAuthToken -> AuthPayload.forNewToken(this.withAuthToken(newAuthToken)), // Need to use a fresh authentication payload
                executorService
            );
        }
    }
}
