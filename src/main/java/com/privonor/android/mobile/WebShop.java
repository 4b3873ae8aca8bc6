/*
 * Opens a web shop purchase page for one SKU and reports the outcome through a callback on the
 * main thread. launchBillingFlow checks that the URL, SKU, user ID and redirect URL are non-empty,
 * stopping with an error at the first empty one. Otherwise it asks WebUtils.openUrl to open the
 * URL with user-id, purchase-sku and redirect-url query parameters. Either way the result is
 * placed in a future, whose only job is to carry it to MainThreadScheduler.
 */
package com.privonor.android.mobile;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.concurrent.CompletableFuture;

public final class WebShop {

    public interface ILaunchBillingFlowCallback {
        void onLaunchBillingFlow(@NonNull Either<Error, Void> result);
    }

    @AnyThread
    public static void launchBillingFlow(@NonNull final Context context, @NonNull String webShopUrl, @NonNull final String sku, @NonNull String userId,
                                         @NonNull String redirectUrl, @NonNull final ILaunchBillingFlowCallback callback) {
        final CompletableFuture<Either<Error, Void>> resultCompletableFuture = new CompletableFuture<>();

        // TextUtils.isEmpty treats both null and "" as empty, and the order of checks decides
        // which error is reported when several inputs are empty.
        if (TextUtils.isEmpty(webShopUrl)) {
            FutureUtils.completeAsError(resultCompletableFuture, "Webshop URL is invalid");
        } else if (TextUtils.isEmpty(sku)) {
            FutureUtils.completeAsError(resultCompletableFuture, "Webshop SKU is invalid");
        } else if (TextUtils.isEmpty(userId)) {
            FutureUtils.completeAsError(resultCompletableFuture, "Webshop user ID is invalid");
        } else if (TextUtils.isEmpty(redirectUrl)) {
            FutureUtils.completeAsError(resultCompletableFuture, "Webshop redirect URL is invalid");
        } else {
            try {
                resultCompletableFuture.complete(
                        WebUtils.openUrl(
                                context,
                                webShopUrl,
                                TripleLists.asList(
                                        WebUtils.QueryParam.of("user-id", userId),
                                        WebUtils.QueryParam.of("purchase-sku", sku),
                                        WebUtils.QueryParam.of("redirect-url", redirectUrl)
                                )
                        )
                );
            } catch (Exception e) {
                // The message includes all four inputs so a failed launch can be traced to the
                // exact values used.
                final Error error = Error.of(e, "Failed to launch a webshop billing flow (url=%s sku=%s userId=%s redirectUrl=%s)", webShopUrl, sku, userId, redirectUrl);
                FutureUtils.completeAsLeft(resultCompletableFuture, error);
            }
        }

        // The callback is scheduled on the main thread rather than called inline, so the caller
        // sees the same delivery for validation errors, launch failures and success.
        FutureUtils.ifCompleted(resultCompletableFuture, result -> MainThreadScheduler.schedule(() -> callback.onLaunchBillingFlow(result)));
    }
}
