/*
 * Exchanges a social provider's access token for a login token by calling the server with the
 * provider name, the access token and the login UUID. First authentication and refresh both repeat
 * that exchange through authImpl, using the access token captured at construction. Tokens are
 * reported as never expiring and not refreshable, so AuthenticatorWithToken keeps reusing the
 * first one.
 */
package com.privonor.android.mobile;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

final class AuthenticatorPrivonorSocial extends IAuthenticator
{
    @NonNull private final LoginUuid loginUuid;
    @NonNull private final LoginUtils.SocialProvider socialProvider;
    @NonNull private final String socialAccessToken;

    AuthenticatorPrivonorSocial(@NonNull Config.Integration.Privonor.Authentication.ForSocial options)
    {
        this.loginUuid = options.getLoginUuid();
        this.socialProvider = options.getSocialProvider();
        this.socialAccessToken = options.getSocialAccessToken();
    }

    @NonNull
    private CompletableFuture<Either<BillingResult, AuthToken>> authImpl(@NonNull ThreadPool threadPool)
    {
        // A server Error becomes a Left BillingResult, and a successful LoginInfo is reduced to
        // its token. Both mappings run on the pool's executor.
        return FutureUtils.mapBoth(
            Server.socialAccessTokenToLoginInfoAsync(
                socialProvider.getName(),
                socialAccessToken,
                loginUuid,
                threadPool.getExecutorService()
            ),
            Error::toBillingResult,
            LoginInfo::getToken,
            threadPool.getExecutorService()
        );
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
        return authImpl(threadPool);
    }

    @Override
    public boolean hasAuthTokenExpired(@NonNull AuthToken authToken)
    {
        // Returning false makes AuthenticatorWithToken.reauthenticate return the existing payload,
        // so refreshAuthToken is not reached through that path.
        return false;
    }

    @Override
    @NonNull
    public CompletableFuture<Either<BillingResult, AuthToken>> refreshAuthToken(@NonNull AuthRefreshToken authRefreshToken, @NonNull Context context, @NonNull ThreadPool threadPool)
    {
        // The refresh token is ignored; the same social access token is exchanged again.
        return authImpl(threadPool);
    }

    //@formatter:on
}
