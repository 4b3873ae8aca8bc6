package com.privonor.android.mobile;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

/** A Google Play billing client authenticator */
abstract class IAuthenticator {
    /**
     * Checks whether the specified auth token allows refreshing or not, and generates a refresh token related to the specified auth token
     * if the refresh is allowed
     *
     * @param currentAuthToken Current auth token to check
     *
     * @return Optional with the refresh token if the auth token allows refreshing it
     */
    @NonNull
    public abstract Optional<AuthRefreshToken> allowsAuthTokenRefresh(@NonNull AuthToken currentAuthToken);

    /**
     * A main logic method to obtain an auth token. This method is called on its own merit whenever needed, as well as during the
     * refreshing token procedure if it is necessary to regenerate the auth token (if <code>allowsAuthTokenRefresh</code> and
     * <code>hasAuthTokenExpired</code> return <value>true</value>)
     *
     * @param androidContext Android context instance
     * @param scheduler      Thread pool instance
     *
     * @return The authenticating result
     */
    @NonNull
    public abstract CompletableFuture<Either<BillingResult, AuthToken>> authenticate(@NonNull Context androidContext,
                                                                                     @NonNull ThreadPool scheduler);

    /**
     * Checks if the current auth token has expired
     *
     * @param currentAuthToken Current auth token to check
     *
     * @return <value>true</value> if the current auth token has expired
     */
    public abstract boolean hasAuthTokenExpired(@NonNull AuthToken currentAuthToken);

    /**
     * An optional method to refresh an auth token internally
     *
     * @param refreshToken   An auth refresh token used to refresh the auth token
     * @param androidContext Android context instance
     * @param scheduler      Thread pool instance
     *
     * @return The refreshing result
     */
    @NonNull
    public abstract CompletableFuture<Either<BillingResult, AuthToken>> refreshAuthToken(@NonNull AuthRefreshToken refreshToken,
                                                                                         @NonNull Context androidContext,
                                                                                         @NonNull ThreadPool scheduler);
}
