/*
 * Turns an authentication configuration into a first auth token. It picks an IAuthenticator for
 * the configuration, runs its authenticate, and wraps the token together with that authenticator
 * in an AuthPayload. AuthenticatorWithToken can then reauthenticate later without the
 * configuration. An unsupported configuration completes at once with a Left BillingResult instead
 * of throwing.
 */
package com.privonor.android.mobile;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.concurrent.CompletableFuture;

final class AuthenticatorFactory
{
    @NonNull
    public static CompletableFuture<Either<BillingResult, AuthPayload>> authenticate(
        @NonNull IAuthentication authentication,
        @NonNull Context context,
        @NonNull ThreadPool threadPool
    ) {
        return createAuthenticator(authentication)
            .fold(
                error -> {
                    return FutureUtils.completedAsLeft(error.toBillingResult());
                },

                authenticator -> {
                    // A Left from the authenticator passes through unchanged. Only a Right token
                    // is mapped, on the pool's executor, into a new-token payload.
                    return FutureUtils.mapRight(
                        authenticator.authenticate(context, threadPool),
                        authToken -> AuthPayload.forNewToken(new AuthenticatorWithToken(authToken, authenticator)),
                        threadPool.getExecutorService()
                    );
                }
            );
    }

    @NonNull
    private static Either<Error, IAuthenticator> createAuthenticator(@NonNull IAuthentication authentication)
    {
        // Only Privonor authentication configurations are supported; any other IAuthentication
        // yields Left.
        if (authentication instanceof Config.Integration.Privonor.Authentication) {
            return Either.right(createAuthenticatorForPrivonor((Config.Integration.Privonor.Authentication) authentication));
        }

        return Either.left(Error.forMessage("Failed to create an authenticator for an unknown configuration"));
    }

    @NonNull
    private static IAuthenticator createAuthenticatorForPrivonor(@NonNull Config.Integration.Privonor.Authentication options)
    {
        // options.fold calls one of these constructors for the concrete Privonor authentication
        // variant and passes it that variant's options. Each constructor reference takes the
        // options subtype of its position.
        return options.fold(
            AuthenticatorPrivonorWithDeviceId::new,
            AuthenticatorPrivonorWithJWT::new,
            AuthenticatorPrivonorWithAutoJWT::new,
            AuthenticatorPrivonorWithWidget::new,
            AuthenticatorPrivonorSocialWithOAuth2::new,
            AuthenticatorPrivonorSocial::new
        );
    }
}
