/*
 * Public entry point for store-integration checks. Installer and Play Store queries pass straight
 * through to IntegrationUtilsGoogle, while isSupportedAsync answers from the integration type
 * alone and delivers its answer through a callback. A private helper maps a Google Play
 * client-creation future to a boolean, either logging the failure reason or shutting down the
 * connected client.
 */
package com.privonor.android.mobile;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

/**
 * Utils class which centralizes a few methods related to the integration.
 */
public final class IntegrationUtils
{
    public interface IIsSupportedCallback
    {
        void onResult(@IntegrationType int type, boolean isSupported);
    }


    public interface IQueryGooglePlayCountryCodeCallback
    {
        void onQueryGooglePlayCountryCode(@NonNull Either<Error, String> countryCode);
    }


    @AnyThread
    @NonNull
    private static CompletableFuture<Boolean> convGooglePlayToBooleanFutureWithDisposing(
            @NonNull CompletableFuture<Either<BillingResult, GooglePlayBillingClient>> source,
            @NonNull String               caller)
    {
        // A left BillingResult means Google Play is unavailable and yields false after a debug log
        // naming the caller; a right client yields true, and that client is shut down so the probe
        // leaves no open connection.
        return FutureUtils.map(
            source,
            x -> x.fold(
                billingResult -> {
                    Logger.debug(String.format(
                        Locale.getDefault(),
                        "Google Play with %s is unsupported: %s",
                        caller,
                        billingResult.toString()));
                    return false;
                },
                client ->
                {
                    client.shutdown();
                    return true;
                }));
    }

    @AnyThread
    @NonNull
    public static Either<Error, String> getInstallerPackageName(
            @NonNull Context context)
    {
        return IntegrationUtilsGoogle.getInstallerPackageName(context);
    }

    /**
     * Asynchronously reports whether the given integration type is supported.
     * <p>
     * Only the integration type {@code 0} is reported as supported.
     */
    @AnyThread
    public static void isSupportedAsync(
            @NonNull Context        context,
            @IntegrationType int    type,
            @NonNull IIsSupportedCallback  completion)
    {
        // Only type 0 is supported; for example, type 1 yields a future already completed with
        // false, so no store query is made for any type.
        CompletableFuture<Boolean> isSupported =
                type != 0
                    ? FutureUtils.completedAsFalse()
                    : FutureUtils.completedAsTrue();

        // thenAcceptAsync hands the callback to the default async executor rather than running it
        // on the caller's thread, even though the future is already complete.
        isSupported.thenAcceptAsync(x -> completion.onResult(type, x));
    }

    @AnyThread
    public static boolean isGooglePlayStoreInstalled(@NonNull Context context)
    {
        return IntegrationUtilsGoogle.isGooglePlayStoreInstalled(context);
    }

    @AnyThread
    public static boolean isInstalledFromGooglePlayStore(@NonNull Context context)
    {
        return IntegrationUtilsGoogle.isInstalledFromGooglePlayStore(context);
    }

    @AnyThread
    public static boolean isInstallerPackageName(@NonNull Context context, @NonNull String expectedPackageName)
    {
        return IntegrationUtilsGoogle.isInstallerPackageName(context, expectedPackageName);
    }

    @AnyThread
    public static void queryGooglePlayCountryCodeAsync(
            @NonNull Context context,
            @NonNull IQueryGooglePlayCountryCodeCallback callback)
    {
        IntegrationUtilsGoogle.queryGooglePlayCountryCodeAsync(context, callback);
    }
}
