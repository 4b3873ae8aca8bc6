/*
 * Logs in through the XLogin library with the device ID and adapts its callback API to a
 * CompletableFuture. authenticate initializes XLogin with the OAuth LoginConfig, starts the
 * device-ID login and returns the future at once. The callback later completes that future: with
 * the current token on success, or with a Left BillingResult on error. Expiry and refresh
 * behaviour come from IAuthenticatorPrivonorWithOAuth2.
 */
package com.privonor.android.mobile;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privonor.android.login.LoginConfig;
import com.privonor.android.login.XLogin;
import com.privonor.android.login.callback.AuthViaDeviceIdCallback;

import java.util.concurrent.CompletableFuture;

final class AuthenticatorPrivonorWithDeviceId extends IAuthenticatorPrivonorWithOAuth2
{
    @NonNull private final LoginConfig loginConfig;

    AuthenticatorPrivonorWithDeviceId(@NonNull Config.Integration.Privonor.Authentication.ForOAuth2 options)
    {
        this.loginConfig = AuthUtilsPrivonor.makeLoginConfig(options);
    }

    @Override
    @NonNull
    public CompletableFuture<Either<BillingResult, AuthToken>> authenticate(@NonNull Context context, @NonNull ThreadPool threadPool)
    {
        // The future is returned before the login finishes. Only the callback or the catch block
        // completes it.
        final var future = new CompletableFuture<Either<BillingResult, AuthToken>>();

        try {
            final var startStopWatch = new StartStopWatch();

            {
                // Runs on every authenticate call and has to happen before authenticateViaDeviceId
                // starts.
                XLogin.init(context, loginConfig);

                startStopWatch.stop(
                    false,
                    "Initialized XLogin",
                    s -> Logger.debug(s)
                );
            }

            XLogin.authenticateViaDeviceId(
                new AuthViaDeviceIdCallback()
                {
                    @Override
                    public void onError(@Nullable Throwable rawError, @Nullable String errorDetails)
                    {
                        final Error error = Error.of(rawError, "Privonor authentication with device ID has failed ('%s')", errorDetails);
                        Logger.errorD(error);
                        FutureUtils.completeAsLeft(future, error.toBillingResult());
                    }

                    @Override
                    public void onSuccess()
                    {
                        Logger.verbose("Privonor authentication with device ID has completed");
                        // The success callback carries no token, so completion is handed to the
                        // base class helper for the current auth token.
                        IAuthenticatorPrivonorWithOAuth2.completeFutureForCurrentAuthToken(future);
                    }
                },
                null
            );

            startStopWatch.stop(
                "Started XLogin authentication",
                s -> Logger.debug(s)
            );
        } catch (Exception x) {
            // An exception thrown while initializing or starting the login completes the future
            // with an error instead of escaping from authenticate.
            IAuthenticatorPrivonorWithOAuth2.completeFutureForError(future,"Failed to authenticate", x);
        }

        return future;
    }
}
