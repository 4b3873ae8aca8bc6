/*
 * Supplies a caller-provided JWT as the auth token and switches to newer JWTs pushed by an
 * optional refresher. The refresher callback only queues a JWT. hasAuthTokenExpired reports true
 * while one is queued, which makes AuthenticatorWithToken call authenticate, and authenticate
 * promotes the queued JWT to current. Refreshing through refreshAuthToken always fails.
 */
package com.privonor.android.mobile;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

final class AuthenticatorPrivonorWithJWT extends IAuthenticator
{
    @NonNull private JWT currentJWT;
    @Nullable private volatile JWT queuedJWT = null;
    private final Object stateLock = new Object();

    AuthenticatorPrivonorWithJWT(@NonNull Config.Integration.Privonor.Authentication.ForJWT options)
    {
        currentJWT = options.getJwt();

        if (options.getRefresher() != null) {
            final var self = this;
            options.getRefresher().getSink().setCallback(
                queuedJWT -> {
                    synchronized (self.stateLock) {
                        // A pushed JWT with the same token string as the current one is dropped,
                        // so re-delivering the active token does not trigger a reauthentication.
                        if (! self.currentJWT.getToken().equals(queuedJWT.getToken())) {
                            self.queuedJWT = queuedJWT;
                        }
                    }
                }
            );
        }
    }

    //@formatter:on Methods
    //@formatter:off

    private CompletableFuture<Either<BillingResult, AuthToken>> authenticateImpl()
    {
        // The promotion runs under stateLock so it cannot interleave with the callback's
        // compare-and-queue. A JWT queued after this block waits for the next call.
        synchronized (stateLock) {
            final JWT immutableQueuedJWT = queuedJWT;
            if (immutableQueuedJWT != null) {
                this.currentJWT = immutableQueuedJWT;
                this.queuedJWT = null;

                Logger.debug("[AuthenticatorPrivonorWithJWT] Switched to a new JWT token");
            }
        }

        // If the options supplied a null JWT, the result is a Left BillingResult rather than an
        // exception.
        return CompletableFuture.completedFuture(Either.ofNullable(currentJWT, () -> Error.of("JWT required for authentication is missing").toBillingResult()).mapRight(JWT::toAuthToken));
    }

    //@formatter:on Methods - IAuthenticator
    //@formatter:off

    @Override
    @NonNull
    public Optional<AuthRefreshToken> allowsAuthTokenRefresh(@NonNull AuthToken authToken)
    {
        return Optional.empty();
    }

    @Override
    @NonNull
    public CompletableFuture<Either<BillingResult, AuthToken>> authenticate(@NonNull Context context, @NonNull ThreadPool threadPool)
    {
        return authenticateImpl();
    }

    @Override
    public boolean hasAuthTokenExpired(@NonNull AuthToken authToken)
    {
        // A queued JWT is treated as expiry of the current token. Because allowsAuthTokenRefresh
        // is empty, reauthenticate then calls authenticate, which swaps the tokens.
        return (queuedJWT != null);
    }

    @Override
    @NonNull
    public CompletableFuture<Either<BillingResult, AuthToken>> refreshAuthToken(@NonNull AuthRefreshToken authRefreshToken, @NonNull Context context, @NonNull ThreadPool threadPool)
    {
        return FutureUtils.completedAsLeft(Error.of("Refreshing JWT token is not supported").toBillingResult(-2));
    }
}
