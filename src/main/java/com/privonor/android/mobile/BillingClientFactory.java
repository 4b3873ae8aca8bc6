/*
 * Turns the configured integration into a future of IBillingClientImpl whose left side is a
 * failure result. createForIntegration dispatches on three integration variants. Privonor
 * completes at once, and Google Play is delegated to BillingClientGooglePlayFactory, which calls
 * back into createForIntegration for its own alternative integration. Auto tries its allowed
 * integrations one after another until one yields an implementation.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CompletableFuture;

final class BillingClientFactory {
    @NonNull
    static CompletableFuture<Either<BillingResult, IBillingClientImpl>> create(
        @NonNull BillingClientImplArgs args) {

        // The integration is taken out of the args here, so the builders downstream get args typed
        // without it and learn the integration only from the parameter.
        return createForIntegration(
            args.getConfig().getIntegration(),
            args.excludeIntegration()
        );
    }

    @NonNull
    private static CompletableFuture<Either<BillingResult, IBillingClientImpl>> createFirstSuitableIntegration(
        @NonNull Config.Integration integration,
        @NonNull List<Config.Integration> alternatives,
        @NonNull BillingClientImplArgsBase<ConfigWithoutIntegration> args) {

        // Only a left result triggers the next attempt, and that attempt's failure is dropped, so
        // when every alternative fails the caller sees only the generic BILLING_UNAVAILABLE below.
        // For allowed [A, B]: A fails, B is tried with an empty remainder, and B failing yields
        // that result.
        return FutureUtils.flatMapLeft(
            createForIntegration(integration, args),
            result -> OptionalUtils.fold(
                ListUtils.ejectFirst(alternatives),
                ejectedInformation -> createFirstSuitableIntegration(
                    ejectedInformation.first,
                    ejectedInformation.second,
                    args
                ),
                () -> {
                    return FutureUtils.completedAsLeft(
                        BillingResult.create(
                            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
                            "No suitable integration could be found."
                        )
                    );
                }
            )
        );
    }

    @NonNull
    private static CompletableFuture<Either<BillingResult, IBillingClientImpl>> createForAuto(
        @NonNull Config.Integration.Auto integration,
        @NonNull BillingClientImplArgsBase<ConfigWithoutIntegration> args) {

        // An empty allowed list fails immediately without trying anything.
        return OptionalUtils.fold(
            ListUtils.ejectFirst(integration.getAllowedIntegrations()),
            ejectedInformation -> createFirstSuitableIntegration(
                ejectedInformation.first,
                ejectedInformation.second,
                args
            ),
            () -> {
                return FutureUtils.completedAsLeft(
                    BillingResult.create(
                        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
                        "Auto integration must have at least 1 integration specified."
                    )
                );
            }
        );
    }

    @NonNull
    static CompletableFuture<Either<BillingResult, IBillingClientImpl>> createForIntegration(
        @NonNull Config.Integration integration,
        @NonNull BillingClientImplArgsBase<ConfigWithoutIntegration> args) {

        return integration.fold(
            auto -> createForAuto(auto, args),
            privonor -> createForPrivonor(privonor, args),
            googlePlay -> BillingClientGooglePlayFactory.createAsync(googlePlay, args)
        );
    }

    @NonNull
    private static CompletableFuture<Either<BillingResult, IBillingClientImpl>> createForPrivonor(
        @NonNull Config.Integration.Privonor integration,
        @NonNull BillingClientImplArgsBase<ConfigWithoutIntegration> args) {

        // Cannot fail: the Privonor implementation is constructed synchronously and wrapped in an
        // already completed future.
        return FutureUtils.completedAsRight(
            new BillingClientImplPrivonor(integration, args)
        );
    }
}
