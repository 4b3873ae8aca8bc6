/*
 * Logs in through LoginPrivonorWidget with arguments built once from the login UUID, the OAuth2
 * client ID and the optional locale. The resulting LoginInfo is reduced to its token.
 */
package com.privonor.android.mobile;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.concurrent.CompletableFuture;

final class AuthenticatorPrivonorWithWidget extends IAuthenticatorPrivonorWithOAuth2
{
    @NonNull private final LoginPrivonorWidget.Args loginArgs;

    AuthenticatorPrivonorWithWidget(@NonNull Config.Integration.Privonor.Authentication.ForWidget options)
    {
        // Every login from this authenticator uses the silent-with-interactive-fallback open mode.
        // An absent locale is passed as null.
        this.loginArgs = new LoginPrivonorWidget.Args(
            options.getLoginUuid(),
            options.getOAuth2ClientId(),
            options.getLocale().orElse(null),
            LoginPrivonorWidget.OpenMode.SilentWithInteractiveFallback
        );
    }

    @Override
    @NonNull
    public CompletableFuture<Either<BillingResult, AuthToken>> authenticate(@NonNull Context context, @NonNull ThreadPool threadPool)
    {
        // A widget Error becomes a Left BillingResult and a LoginInfo becomes its token, both on
        // the pool executor.
        return FutureUtils.mapBoth(
            LoginPrivonorWidget.startInternal(context, loginArgs),
            Error::toBillingResult,
            LoginInfo::getToken,
            threadPool.getExecutorService()
        );
    }
}
