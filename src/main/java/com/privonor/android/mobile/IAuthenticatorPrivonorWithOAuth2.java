/*
 * Implements the token checks and the refresh step of IAuthenticator by delegating to the static
 * XLogin API, and leaves authenticate to subclasses. A refresh calls XLogin.refreshToken and
 * completes a future from its callback. On success, the current token is read back through
 * AuthUtilsPrivonor; on failure, a Left BillingResult carries the message and the throwable. The
 * static helpers let subclasses complete futures the same way.
 */
package com.privonor.android.mobile;

import android.content.Context;

import androidx.annotation.NonNull;

import com.privonor.android.login.XLogin;
import com.privonor.android.login.callback.RefreshTokenCallback;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.Nullable;

/** An Privonor Login OAuth 2 client authenticator */
abstract class IAuthenticatorPrivonorWithOAuth2 extends IAuthenticator {
    /**
     * A lookup error is mapped to a BillingResult, so the future always completes normally,
     * holding one side of the Either.
     */
    protected static void completeFutureForCurrentAuthToken(
            @NonNull CompletableFuture<Either<BillingResult, AuthToken>> future
    ) {
        // Get the current auth token, or the error as a billing result
        final Either<BillingResult, AuthToken> result = AuthUtilsPrivonor.getCurrentAuthToken().mapLeft(Error::toBillingResult);
        // Logs at debug level that a token was obtained, without its value.
        result.ifRight(authToken -> Logger.debug("AuthToken obtained."));
        future.complete(result);
    }

    protected static void completeFutureForError(@NonNull CompletableFuture<Either<BillingResult, AuthToken>> future,
                                                 @NonNull String errorMessage) {
        // Both error helpers build their Left result with response code 6.
        future.complete(Either.left(BillingResult.create(6, errorMessage)));
    }

    protected static void completeFutureForError(@NonNull CompletableFuture<Either<BillingResult, AuthToken>> future,
                                                 @NonNull String errorMessageFormat, @Nullable Throwable internalException) {
        future.complete(Either.left(BillingResult.create(6, errorMessageFormat,
                internalException)));
    }

    @NonNull
    @Override
    public Optional<AuthRefreshToken> allowsAuthTokenRefresh(@NonNull AuthToken currentAuthToken) {
        // Check if the token can be refreshed
        return OptionalUtils.of(XLogin.canRefreshToken(), () -> new AuthRefreshToken(currentAuthToken));
    }

    /**
     * Expiry is read from XLogin state rather than from the given token.
     */
    @Override
    public boolean hasAuthTokenExpired(@NonNull AuthToken currentAuthToken) {
        // Check if the token has expired
        return XLogin.isTokenExpired();
    }

    @NonNull
    @Override
    public CompletableFuture<Either<BillingResult, AuthToken>> refreshAuthToken(@NonNull AuthRefreshToken refreshAuthToken,
                                                                                 @NonNull Context androidContext, @NonNull ThreadPool scheduler) {
        // The future is completed only from the XLogin callback, never by this method itself.
        final CompletableFuture<Either<BillingResult, AuthToken>> future = new CompletableFuture<>();
        // Attempt to refresh the token via Privonor Login
        XLogin.refreshToken(new RefreshTokenCallback() {
            @Override
            public void onError(@Nullable Throwable throwable, @Nullable String errorMessage) {
                // String.format renders a null errorMessage as 'null' inside the quotes.
                completeFutureForError(future, String.format("Privonor authentication token refreshing has failed ('%s')", errorMessage),
                        throwable);
            }

            @Override
            public void onSuccess() {
                // Get the refreshed auth token
                Logger.verbose("Privonor authenticator successfully refreshed the token.");
                // The callback supplies no token, so the refreshed one is read back from the
                // current login state.
                completeFutureForCurrentAuthToken(future);
            }
        });
        return future;
    }
}
