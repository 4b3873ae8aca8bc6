/*
 * Exchanges a social access token for a login token by calling the server with the provider name,
 * the access token and the OAuth2 client ID.
 */
package com.privonor.android.mobile;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.concurrent.CompletableFuture;

/**
 * Performs the same exchange as AuthenticatorPrivonorSocial, but keyed by the OAuth2 client ID
 * instead of a login UUID. Expiry and refresh behaviour come from IAuthenticatorPrivonorWithOAuth2.
 */
final class AuthenticatorPrivonorSocialWithOAuth2 extends IAuthenticatorPrivonorWithOAuth2
{
    /**
     * All three values are read once from the options and are not changed afterwards.
     */
    @NonNull private final OAuth2ClientId oauth2ClientId;
    @NonNull private final LoginUtils.SocialProvider socialProvider;
    @NonNull private final String socialAccessToken;

    AuthenticatorPrivonorSocialWithOAuth2(@NonNull Config.Integration.Privonor.Authentication.ForSocialWithOAuth2 options)
    {
        this.oauth2ClientId = options.getOAuth2ClientId();
        this.socialProvider = options.getSocialProvider();
        this.socialAccessToken = options.getSocialAccessToken();
    }

    @Override
    @NonNull
    public CompletableFuture<Either<BillingResult, AuthToken>> authenticate(@NonNull Context context, @NonNull ThreadPool threadPool)
    {
        // A server Error becomes a Left BillingResult and a LoginInfo becomes its token, both on
        // the pool executor. Every call repeats the exchange with the stored access token.
        return FutureUtils.mapBoth(
            Server.socialAccessTokenToLoginInfoAsync(
                socialProvider.getName(),
                socialAccessToken,
                oauth2ClientId,
                threadPool.getExecutorService()
            ),
            Error::toBillingResult,
            LoginInfo::getToken,
            threadPool.getExecutorService()
        );
    }
}
