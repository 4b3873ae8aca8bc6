/*
 * Google Play specific helpers: package-manager lookups for the installer and Play Store presence,
 * and an asynchronous country-code query that drives the Play Billing library entirely through
 * reflection. The query creates a billing client factory, connects, builds GetBillingConfigParams,
 * installs a proxy listener and calls getBillingConfigAsync. Each outcome completes one shared
 * future with a pair of the optional connected client and the result. A single completion handler
 * then disconnects the client, if any, and posts the result to the main thread.
 */
package com.privonor.android.mobile;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

class IntegrationUtilsGoogle
{
    /**
     * Contains Google Play specific static data.
     */
    public static final class GooglePlayBillingDetails
    {
        /**
         * Package name of the Google Play Store app, compared against the installer name by
         * isInstalledFromGooglePlayStore.
         */
        @NonNull
        public static final String STORE_PACKAGE_NAME = "com.android.vending";


        public static final class PurchasesUpdatedListener
        {
            /**
             * A shared no-op listener; it ignores both arguments, so any purchase updates
             * delivered to it have no effect.
             */
            @NonNull
            private static final com.android.billingclient.api.PurchasesUpdatedListener INSTANCE =
                    (x, y) -> {};

            @NonNull
            public static com.android.billingclient.api.PurchasesUpdatedListener getInstance()
            {
                return INSTANCE;
            }
        }
    }


    @AnyThread
    @NonNull
    public static Either<Error, String> getInstallerPackageName(@NonNull Context context)
    {
        // Any exception from the package manager becomes a left Error instead of propagating to
        // the caller.
        try {
            String s = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            // A null installer name is normalised to an empty string, so callers get a right value
            // whose empty string matches no store package.
            return Either.right(s != null ? s : "");
        } catch (Exception ex) {
            return Either.left(Error.of(ex, "Failed to query the installer package name"));
        }
    }

    @AnyThread
    public static boolean isGooglePlayStoreInstalled(@NonNull Context context)
    {
        try {
            // A missing package throws and is reported as false; an installed but disabled Play
            // Store also yields false through info.enabled.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.android.vending", 128);
            return info.enabled;
        } catch (Exception ignored) {
            return false;
        }
    }

    @AnyThread
    public static boolean isInstalledFromGooglePlayStore(@NonNull Context context)
    {
        return isInstallerPackageName(context, GooglePlayBillingDetails.STORE_PACKAGE_NAME);
    }

    @AnyThread
    public static boolean isInstallerPackageName(@NonNull Context context, @NonNull String expectedPackageName)
    {
        Either<Error, String> installerName = getInstallerPackageName(context);

        // A failed lookup counts as not matching; its error is logged only when the debug level is
        // allowed.
        if (installerName.isLeft()) {
            if (Logger.isAllowed(LogLevel.DEBUG)) {
                Logger.errorD(installerName.getLeft());
            }

            return false;
        }

        // TextUtils.equals compares null-safely; an empty name from an unknown installer never
        // equals a non-empty expected name.
        return TextUtils.equals(installerName.getRight(), expectedPackageName);
    }

    @AnyThread
    public static void queryGooglePlayCountryCodeAsync(
            @NonNull Context context,
            @NonNull IntegrationUtils.IQueryGooglePlayCountryCodeCallback callback)
    {
        // Shared result slot for every path below. The first element carries the connected client
        // when one exists, so the final handler can disconnect it. The second element is the value
        // handed to the callback. Once the future is complete, later complete calls on it have no
        // effect.
        CompletableFuture<Pair<Optional<GooglePlayBillingClientReflector.Client>, Either<Error, String>>> future =
                new CompletableFuture<>();

        // Without the Play Store the reflective path is skipped entirely, and the future completes
        // with no client because nothing was connected.
        if (!IntegrationUtilsGoogle.isGooglePlayStoreInstalled(context)) {
            future.complete(Pair.create(
                    Optional.empty(),
                    Either.left(Error.of("Google Play Store is not installed on the device"))));
        } else {
            // Creating the reflective factory at FEATURE_LEVEL_61 can fail; that error completes
            // the future with no client.
            GooglePlayBillingClientReflector
                    .create(GooglePlayBillingClientReflector.FeatureLevel.FEATURE_LEVEL_61)
                    .voidFold(
                            error -> future.complete(
                                    Pair.create(
                                        Optional.empty(),
                                        Either.left(error))),
                            factory -> {
                                // A connection error also carries no client. The success branch
                                // owns a client, and every later outcome passes it along so the
                                // final handler disconnects it.
                                FutureUtils.ifCompleted(
                                        factory.connect(context),
                                        connectionResult
                                                -> connectionResult.voidFold(
                                                error
                                                        -> future.complete(
                                                        Pair.<Optional<GooglePlayBillingClientReflector.Client>, Either<Error, String>>
                                                        create(
                                                                Optional.empty(), Either.left(error))),
                                                client ->
                                                {
                                                    try {
                                                        // The getBillingConfigAsync signature is resolved as
                                                        // (GetBillingConfigParams,
                                                        // BillingConfigResponseListener), with both classes
                                                        // taken from the factory's additional-classes map by
                                                        // key.
                                                        Class<?>[]  paramTypes = new Class<?>[]
                                                        {
                                                            factory.getAdditionalClasses().get("GetBillingConfigParams"),
                                                            factory.getAdditionalClasses().get("BillingConfigResponseListener")
                                                        };
                                                        Class<?>    respClass  = factory.getAdditionalClasses().get("BillingConfig");

                                                        // A missing class entry throws NullPointerException
                                                        // here. The surrounding catch reports it as a query
                                                        // failure, with the client still attached for
                                                        // disconnect.
                                                        Objects.requireNonNull(paramTypes[0]);
                                                        Objects.requireNonNull(paramTypes[1]);
                                                        Objects.requireNonNull(respClass);

                                                        // The params object comes from the static
                                                        // newBuilder() followed by build() on the builder,
                                                        // both invoked reflectively with no options set.
                                                        Object  billingParamsBuilder =
                                                                Objects.requireNonNull(paramTypes[0].getMethod("newBuilder").invoke(null));

                                                        Object  billingParams =
                                                                Objects.requireNonNull(
                                                                    billingParamsBuilder
                                                                            .getClass().getMethod("build")
                                                                            .invoke(billingParamsBuilder));

                                                        // The proxy implements the listener class in
                                                        // paramTypes[1] for the method
                                                        // onBillingConfigResponse. Its handler treats
                                                        // args[0] as the billing result and args[1] as the
                                                        // billing config.
                                                        Object billingParamsListener =
                                                                ReflectionProxyUtils
                                                                        .newVoidListenerProxy(
                                                                            GooglePlayBillingClientReflector.getClassLoader(),
                                                                            paramTypes[1],
                                                                            "onBillingConfigResponse",
                                                                            (proxy, method, args) ->
                                                                            {
                                                                                // Fewer than two arguments cannot carry both result
                                                                                // and config, so the handler completes with an error
                                                                                // and stops.
                                                                                if (args == null || args.length < 2) {
                                                                                    future.complete(
                                                                                            Pair.create(
                                                                                                    Optional.of(client),
                                                                                                    Either.left(Error.of("Received an unexpected response for the country code query from Google Play services"))));
                                                                                    return;
                                                                                }

                                                                                // The raw result object is parsed into the
                                                                                // BillingResult wrapper; a parse failure becomes the
                                                                                // reported error.
                                                                                GooglePlayBillingClientReflector.BillingResult.parse(args[0])
                                                                                    .voidFold(
                                                                                        error -> future.complete(
                                                                                            Pair.create(
                                                                                                Optional.of(client),
                                                                                                Either.left(error))),
                                                                                        billingResult -> {
                                                                                            // A parsed but unsuccessful result reports a generic
                                                                                            // failure without passing on the response details.
                                                                                            if (!billingResult.isSuccess()) {
                                                                                                future.complete(
                                                                                                    Pair.create(
                                                                                                        Optional.of(client),
                                                                                                        Either.left(Error.of("Failed to retrieve the Google Play store country code"))));
                                                                                            } else {
                                                                                                try {
                                                                                                    Object  billingCfg = args[1];

                                                                                                    // A successful result with a null config is reported
                                                                                                    // as an error rather than dereferenced.
                                                                                                    if (billingCfg != null) {
                                                                                                        Object  countryCode = respClass.getMethod("getCountryCode").invoke(billingCfg);

                                                                                                        // instanceof is false for null too, so a null
                                                                                                        // country code also lands in this error branch.
                                                                                                        if (!(countryCode instanceof String)) {
                                                                                                            future.complete(
                                                                                                                    Pair.create(
                                                                                                                        Optional.of(client),
                                                                                                                        Either.left(Error.of("Unexpected 'BillingConfig.getCountryCode' method return type"))));
                                                                                                        } else {
                                                                                                            future.complete(
                                                                                                                    Pair.create(
                                                                                                                        Optional.of(client),
                                                                                                                        Either.right((String) countryCode)));
                                                                                                        }
                                                                                                    } else {
                                                                                                        future.complete(
                                                                                                            Pair.create(
                                                                                                                Optional.of(client),
                                                                                                                Either.left(Error.of("'BillingConfig' is unavailable (not supported or Google Play Store is too old)"))));
                                                                                                    }
                                                                                                } catch (Exception ex) {
                                                                                                    // Failures while looking up or invoking
                                                                                                    // getCountryCode are reported with the exception
                                                                                                    // attached.
                                                                                                    future.complete(
                                                                                                        Pair.create(
                                                                                                            Optional.of(client),
                                                                                                            Either.left(Error.of(ex, "Failed retrieving information from 'BillingConfig'"))));
                                                                                                }
                                                                                            }
                                                                                        });
                                                                            });

                                                        // The call is made on the wrapped billing client
                                                        // object. On success the listener, not this call,
                                                        // completes the future, so the catch below only
                                                        // covers failures raised while building arguments or
                                                        // invoking.
                                                        factory.getBillingClientClasses().getBillingClientClass()
                                                                .getMethod("getBillingConfigAsync", paramTypes)
                                                                .invoke(
                                                                    client.getBillingClient(),
                                                                    billingParams,
                                                                    billingParamsListener);
                                                    } catch (Exception ex) {
                                                        // This covers the requireNonNull checks and
                                                        // reflective exceptions. If the listener already
                                                        // completed the future, this complete is ignored.
                                                        future.complete(
                                                                Pair.create(
                                                                    Optional.of(client),
                                                                    Either.left(Error.of(ex, "Failed to query Google Play's country code"))));
                                                    }
                                                }));
                            });
        }

        // Results flow out only here. The client is disconnected whenever the pair carries one,
        // for errors and successes alike, and the callback is posted through MainThreadScheduler.
        FutureUtils.ifCompleted(
                future,
                result -> {
                    // Disconnect runs before the callback is scheduled, so release of the client
                    // does not depend on the callback.
                    result.first.ifPresent(GooglePlayBillingClientReflector.Client::disconnect);
                    MainThreadScheduler.schedule(() -> callback.onQueryGooglePlayCountryCode(result.second));
                });
    }
}
