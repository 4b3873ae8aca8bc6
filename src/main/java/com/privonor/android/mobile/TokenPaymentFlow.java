/*
 * Drives a token-based payment through a proxy activity and settles newFuture with its outcome.
 * onProxyActivityOpened must come first: it registers the navigation listener, builds the payments
 * intent, starts it for result and posts the opened event to the main thread.
 * onProxyActivityClosed reads an invoice id from the result when the request code matches, then
 * asks the server for the invoice status with retries. A completed invoice leads to an
 * order-details query or to a synthetic purchase. Every outcome completes newFuture as Left with a
 * BillingResult or Right with a Pair of the status and a purchase list, and the navigation
 * listener is removed on close.
 */
package com.privonor.android.mobile;

import android.app.Activity;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privonor.android.payments.XPayments;
import com.privonor.android.payments.data.AccessToken;
import com.privonor.android.payments.ui.ActivityOrientationLock;
import com.privonor.android.payments.ui.utils.NavigationEventManager;

import java.util.Collections;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

/**
 * Each instance carries the state of one flow; all fields are final, and newFuture is the single
 * channel through which the result leaves.
 */
class TokenPaymentFlow implements ProxyActivity.IListener {
    final BillingClientImplPrivonor outer;
    final String token;
    final ConfigWithoutIntegration.Payments.Activity paymentActivity;
    final Optional<NavigationEventManager.IEventListener> maybeNavigationEventListener;
    final ConfigWithoutIntegration.Payments paymentsConfig;
    final AccessToken paymentToken;
    final boolean sandboxEnabled;
    final ConfigWithoutIntegration.Payments.EventListeners eventListeners;
    /**
     * Settled on close, as Left with a BillingResult on failure or cancellation, or Right with a
     * Pair of the order status and a purchase list.
     */
    final CompletableFuture newFuture;
    final ConfigWithoutIntegration.Common commonConfig;
    /**
     * Shared by the invoice-status retries and the order-details retries, so a single cancel stops
     * whichever loop is running.
     */
    final AsyncRetryScheduler.Canceller retryCanceller;
    final BillingFlowTokenParams params;
    /**
     * Must supply an Error; the cancelled branch casts its result to Error.
     */
    final Supplier getUserCancelledError;

    TokenPaymentFlow(BillingClientImplPrivonor privonor, String token, ConfigWithoutIntegration.Payments.Activity activity, Optional<NavigationEventManager.IEventListener> optional, ConfigWithoutIntegration.Payments payments, AccessToken paymentToken, boolean sandboxEnabled, ConfigWithoutIntegration.Payments.EventListeners listeners, CompletableFuture future, ConfigWithoutIntegration.Common common, AsyncRetryScheduler.Canceller canceller, BillingFlowTokenParams params, Supplier supplier) {
        this.outer = privonor;
        this.token = token;
        this.paymentActivity = activity;
        this.maybeNavigationEventListener = optional;
        this.paymentsConfig = payments;
        this.paymentToken = paymentToken;
        this.sandboxEnabled = sandboxEnabled;
        this.eventListeners = listeners;
        this.newFuture = future;
        this.commonConfig = common;
        this.retryCanceller = canceller;
        this.params = params;
        this.getUserCancelledError = supplier;
    }

    @Override
    public void onProxyActivityClosed(@Nullable ProxyActivity.Result result) {
        // Stays empty unless a matching result yields an invoice id, in which case the status
        // query runs with a null order id.
        Optional<Long> optionalOrderId = Optional.empty();

        // Whether or not the payment activity returned a result, the invoice status is checked with the server
        if ((result == null) || (result.getRequestCode() != BillingClientImplPrivonor.getPrivonorPaymentRequestCode())) {
            if (result != null) {
                Logger.errorD(
                        "Payments activity returned an unexpected request code (expected=%d actual=%d token=%s)",
                        BillingClientImplPrivonor.getPrivonorPaymentRequestCode(),
                        result.getRequestCode(),
                        token);

                // A foreign request code fails the flow at once, with no server check.
                FutureUtils.completeAsLeft(
                        newFuture,
                        Error.of("Payments activity closed unexpectedly").toBillingResult());
                // The removal at the end of the method is skipped by this return, so it is done
                // here.
                maybeNavigationEventListener.ifPresent(NavigationEventManager::removeListener);
                return;
            }

            Logger.debug(
                    "Payments activity closed unexpectedly, checking invoice status with the server (token=%s)..",
                    token);
        } else {
            Logger.debug(
                    "Proxy activity received a payment result (resultCode=%d resultData=%s)",
                    result.getCode(),
                    result.getData());

            XPayments.Result finalPaymentsResult;
            try {
                // A result that cannot be parsed is logged and treated like a missing one, so the
                // flow still checks the server, only without an order id.
                finalPaymentsResult = XPayments.Result.fromResultIntent(result.getData());
            } catch (Exception e) {
                Logger.debug(e, "Failed to parse the payment activity's result for a billing flow with the token (token=%s)", token);
                finalPaymentsResult = null;
            }
            optionalOrderId = Optional.ofNullable(finalPaymentsResult)
                    .flatMap(MiscUtils::extractInvoiceIdFromResult);
        }

        // Uses the pending-order status override when configured, otherwise the default profile;
        // the same policy also governs the order-details retries below.
        final AsyncRetryScheduler.RetryPolicy retryPolicy = AsyncRetryScheduler.RetryPolicy.fromRetryPolicies(
                commonConfig.getRetryPolicies(),
                RetryPolicies::getPendingOrderStatusQueryRetryProfileOverride,
                RetryProfile::getDefault);

        // The first handler receives a failed status query and the second a successful one; both
        // run on the thread pool's executor.
        FutureUtils.voidFold(
                BillingClientImplPrivonor.checkInvoiceStatus(
                        paymentToken,
                        optionalOrderId.orElse(null),
                        sandboxEnabled,
                        retryPolicy,
                        retryCanceller,
                        BillingClientImplPrivonor.getThreadPool(outer)),
                payOrderStatus -> {
                    // A response code of 1 is logged as a warning and any other code as an error;
                    // in both cases the future fails with this status as its BillingResult.
                    if (payOrderStatus.getResponseCode() != 1) {
                        Logger.errorD(payOrderStatus.toString());
                    } else {
                        Logger.warnD("Invoice status query failed: %s", payOrderStatus.toString());
                    }

                    FutureUtils.completeAsLeft(newFuture, payOrderStatus);
                },
                payOrderStatus -> {
                    final XPayments.Status internalPaymentsStatus;
                    // Maps the server status to the payments status: DONE becomes COMPLETED,
                    // CANCELED becomes CANCELLED, and any other value becomes UNKNOWN, which later
                    // fails the flow.
                    switch (payOrderStatus.getStatus()) {
                        case DONE:
                            internalPaymentsStatus = XPayments.Status.COMPLETED;
                            break;

                        case CANCELED:
                            internalPaymentsStatus = XPayments.Status.CANCELLED;
                            break;

                        default:
                            Logger.debug("Unexpected invoice status: " + payOrderStatus.getStatus());
                            internalPaymentsStatus = XPayments.Status.UNKNOWN;
                    }

                    if (internalPaymentsStatus == XPayments.Status.COMPLETED) {
                        // With a completed order id, the order details are fetched with retries
                        // and the first SKU builds the result. Without one, the outcome depends on
                        // the purchases-updated setting.
                        OptionalUtils.voidFold(
                                payOrderStatus.getCompletedOrderId(),
                                orderId -> FutureUtils.voidFold(
                                        FutureUtils.runWithRetry(
                                                () -> FutureUtils.mapLeft(
                                                        Server.getOrderDetailsAsync(
                                                                orderId.intValue(),
                                                                BillingClientImplPrivonor.getIntegration(outer).getAuthentication().getProjectId(),
                                                                paymentToken,
                                                                BillingClientImplPrivonor.getThreadPool(outer).getExecutorService()),
                                                        Error::toBillingResult,
                                                        BillingClientImplPrivonor.getThreadPool(outer).getExecutorService()),
                                                retryPolicy,
                                                retryCanceller,
                                                BillingClientImplPrivonor.getThreadPool(outer).getExecutorService()),
                                        error -> {
                                            // Wraps the last retry error with the token so the
                                            // failed order-details lookup can be traced to this
                                            // flow.
                                            final Error newError = Error.of(
                                                    "Failed to query information for an order (token=%s):\n  %s",
                                                    token,
                                                    error.getDebugMessage());
                                            Logger.errorD(newError);
                                            FutureUtils.completeAsLeft(newFuture, newError.toBillingResult());
                                        },
                                        orderDetails -> OptionalUtils.voidFold(
                                                orderDetails.getSkus().stream().findFirst(),
                                                sku -> {
                                                    // createFlowResult keeps a Left as it is, and a
                                                    // Right is paired with the status so callers receive
                                                    // both the status and the purchases.
                                                    final Either flowResult =
                                                            BillingClientImplPrivonor.createFlowResult(
                                                                    new OrderInfo(
                                                                            orderId,
                                                                            paymentToken,
                                                                            sku,
                                                                            params.getDeveloperPayload(),
                                                                            null,
                                                                            null,
                                                                            null,
                                                                            paymentActivity),
                                                                    payOrderStatus.getInvoiceId())
                                                                    .mapRight(res -> Pair.create(payOrderStatus, res));
                                                    newFuture.complete(flowResult);
                                                },
                                                () -> {
                                                    final Error newError = Error.of(
                                                            "Payment status doesn't contain the item information (token=%s)",
                                                            token);
                                                    Logger.errorD(newError);
                                                    FutureUtils.completeAsLeft(newFuture, newError.toBillingResult());
                                                }),
                                        BillingClientImplPrivonor.getThreadPool(outer).getExecutorService()),
                                () -> {
                                    // A non-null per-call override wins over the payments config.
                                    // For example, an override of false returns an empty list even
                                    // when the config flag is true.
                                    final boolean invokePurchasesUpdatedIfOrderIdIsMissing = Optional.ofNullable(
                                            params.getInvokePurchasesUpdatedIfOrderIdMissingOverride())
                                            .orElse(paymentsConfig.isInvokePurchasesUpdatedIfOrderIdMissing());
                                    if (invokePurchasesUpdatedIfOrderIdIsMissing) {
                                        final long invoiceId = payOrderStatus.getInvoiceId();
                                        // The invoice id fills both signature inputs because no
                                        // order id exists, and a null signature fails the flow
                                        // instead of creating an unsigned purchase.
                                        final UUID signature = Purchase.generateSignature(invoiceId, invoiceId);
                                        if (signature == null) {
                                            FutureUtils.completeAsLeft(
                                                    newFuture,
                                                    Error.of(
                                                            "Failed to generate a purchase signature for a customized payment token without an order ID (invoice_id=%d token=%s)",
                                                            invoiceId,
                                                            token)
                                                            .toBillingResult());
                                            return;
                                        }

                                        // Builds a purchase with order id -1L from the invoice and
                                        // the developer payload; a failed creation turns into a
                                        // BillingResult, and success becomes a single-element list
                                        // paired with the status.
                                        newFuture.complete(Purchase.create(
                                                null,
                                                signature,
                                                invoiceId,
                                                -1L,
                                                params.getDeveloperPayload(),
                                                null,
                                                null,
                                                null,
                                                null,
                                                null,
                                                null).mapBoth(
                                                Error::toBillingResult,
                                                purchase -> Pair.create(payOrderStatus, Collections.singletonList(purchase))));
                                    } else {
                                        // The invoice is completed but no purchase is reported, so
                                        // the future succeeds with an empty list.
                                        FutureUtils.completeAsRight(newFuture, Pair.create(payOrderStatus, Collections.EMPTY_LIST));
                                    }
                                });
                        // This return keeps the completed path out of the error handling below.
                        return;
                    }

                    final Error error;
                    if (internalPaymentsStatus == XPayments.Status.CANCELLED) {
                        // Cancellation fails the flow with the caller-supplied user-cancelled
                        // error instead of a generic one.
                        error = (Error) getUserCancelledError.get();
                    } else {
                        error = Error.of("Unknown payment status (token=%s last_known_status=%s)", token, payOrderStatus.getStatus());
                    }
                    // Both cancelled and unknown statuses fail the flow with a BillingResult built
                    // from the error using code 1.
                    FutureUtils.completeAsLeft(newFuture, error.toBillingResult(1));
                },
                BillingClientImplPrivonor.getThreadPool(outer).getExecutorService());

        // Pairs with the registration in onProxyActivityOpened; every path that reaches the status
        // check removes the listener here.
        maybeNavigationEventListener.ifPresent(NavigationEventManager::removeListener);
    }

    @Override
    public void onProxyActivityOpened(@NonNull Activity proxyActivity) {
        Logger.debug(
                "Starting a proxy activity for payment (token=%s activity=%s)",
                token,
                paymentActivity);

        // Registered while the payment activity is shown; onProxyActivityClosed removes it on
        // every path.
        maybeNavigationEventListener.ifPresent(NavigationEventManager::addListener);

        // The redirect URL comes from the proxy activity and the payments config; a null scheme or
        // host leaves the builder's own value in place.
        final BillingClientImplPrivonor.RedirectUrl redirectUrl = BillingClientImplPrivonor.makeRedirectUrl(proxyActivity, paymentsConfig);

        final XPayments.IntentBuilder builder = XPayments.createIntentBuilder(proxyActivity)
                .accessToken(paymentToken)
                .isSandbox(sandboxEnabled);

        if (redirectUrl.scheme != null) {
            builder.setRedirectUriScheme(redirectUrl.scheme);
        }

        if (redirectUrl.host != null) {
            builder.setRedirectUriHost(redirectUrl.host);
        }

        // The activity type and the system-browser choice both come from the configured payment
        // activity.
        builder.setActivityType(ActivityUtils.convActivityToActivityType(paymentActivity));
        builder.setForceSystemBrowser(paymentActivity.isSystem());

        // An orientation lock of 0 maps to PORTRAIT and 1 to LANDSCAPE; any other value, or none,
        // passes null so no lock is set.
        builder.setActivityOrientationLock(
                Optional.ofNullable(paymentsConfig.getActivityOrientationLock())
                        .flatMap(orientationLock -> {
                            switch (orientationLock) {
                                case 0:
                                    return Optional.of(ActivityOrientationLock.PORTRAIT);
                                case 1:
                                    return Optional.of(ActivityOrientationLock.LANDSCAPE);
                                default:
                                    return Optional.empty();
                            }
                        })
                        .orElse(null));

        builder.setTrustedWebActivityImage(
                paymentActivity.mapIfTrustedWebActivity(ActivityUtils::convertTWAActivityToImage));

        // This request code must match the one checked in onProxyActivityClosed; otherwise the
        // close path fails the flow as unexpected.
        proxyActivity.startActivityForResult(builder.build(), BillingClientImplPrivonor.getPrivonorPaymentRequestCode());

        // The opened callback runs on the main thread and only when both the listener group and
        // its opened listener are present.
        if ((eventListeners != null) && (eventListeners.getOpenedListener() != null)) {
            outer.scheduleOnMainThread(() -> eventListeners.getOpenedListener().onOpened());
        }
    }
}
