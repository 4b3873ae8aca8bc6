/*
 * Drives the payment screen for one already-created order through a ProxyActivity. When the proxy
 * opens, the flow registers the navigation listener, builds the payments intent from OrderInfo and
 * the config, and starts it. When the proxy closes, the flow settles newFuture. A COMPLETED result
 * is settled locally by the purchase manager. A cancellation, any other status or a missing result
 * starts a retried server order-status query on the client's thread pool. The listener added on
 * open is removed on every close path, so add and remove pair only when onProxyActivityOpened runs
 * before onProxyActivityClosed.
 */
package com.privonor.android.mobile;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privonor.android.payments.XPayments;
import com.privonor.android.payments.ui.ActivityOrientationLock;
import com.privonor.android.payments.ui.utils.NavigationEventManager;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

/**
 * Proxy-activity listener for a billing flow tied to an existing order. newFuture resolves to a
 * Left BillingResult or a Right Optional flow result. Right(empty) means the purchase manager
 * produced nothing.
 */
class OrderPaymentFlow implements ProxyActivity.IListener {
    /**
     * This is the owning billing client, used here for its thread pool and to post the opened
     * callback to the main thread.
     */
    final BillingClientImplPrivonor outer;
    final OrderInfo orderInfo;
    /**
     * Empty when no navigation listener was supplied; a present one is added in
     * onProxyActivityOpened and removed in onProxyActivityClosed.
     */
    final Optional<NavigationEventManager.IEventListener> maybeNavigationEventListener;
    final boolean sandboxEnabled;
    final ConfigWithoutIntegration.Payments paymentsConfig;
    final ConfigWithoutIntegration.Payments.EventListeners eventListeners;
    final ConfigWithoutIntegration.Common commonConfig;
    final PrivonorPurchaseManager purchaseManager;
    /**
     * Completed by onProxyActivityClosed: directly for COMPLETED and for a mismatched request
     * code, or on the thread pool's executor once a server status check finishes.
     */
    final CompletableFuture newFuture;
    /**
     * Handed to every server status check started here, tying those checks' retries to this
     * canceller.
     */
    final AsyncRetryScheduler.Canceller retryCanceller;

    OrderPaymentFlow(BillingClientImplPrivonor privonor, OrderInfo info, Optional<NavigationEventManager.IEventListener> optional, boolean sandboxEnabled, ConfigWithoutIntegration.Payments payments, ConfigWithoutIntegration.Payments.EventListeners listeners, ConfigWithoutIntegration.Common common, PrivonorPurchaseManager manager, CompletableFuture future, AsyncRetryScheduler.Canceller canceller) {
        this.outer = privonor;
        this.orderInfo = info;
        this.maybeNavigationEventListener = optional;
        this.sandboxEnabled = sandboxEnabled;
        this.paymentsConfig = payments;
        this.eventListeners = listeners;
        this.commonConfig = common;
        this.purchaseManager = manager;
        this.newFuture = future;
        this.retryCanceller = canceller;
    }

    @Override
    public void onProxyActivityClosed(@Nullable ProxyActivity.Result result) {
        // A null result leads to a server order-status check. A different request code fails with
        // response code 6 and no server check.
        if ((result == null) || (result.getRequestCode() != BillingClientImplPrivonor.getPrivonorPaymentRequestCode())) {
            // Only a non-null result with the wrong code reaches this block; a null result skips
            // it and goes on to the server check below.
            if (result != null) {
                Logger.errorD(
                        "Payments activity returned an unexpected request code (expected=%d actual=%d sku=%s order_id=%d)",
                        BillingClientImplPrivonor.getPrivonorPaymentRequestCode(),
                        result.getRequestCode(),
                        orderInfo.skuNe,
                        orderInfo.orderId);

                // This completes as Left on the current thread. The listener removal that follows
                // is needed because the return skips the removal at the end of the method.
                FutureUtils.completeAsLeft(
                        newFuture,
                        BillingResult.create(
                                6,
                                "Payments activity closed unexpectedly (unexpected request code)"));
                maybeNavigationEventListener.ifPresent(NavigationEventManager::removeListener);
                return;
            }

            Logger.debug(
                    "Payments activity closed unexpectedly, checking order status with the server (sku=%s order_id=%d)..",
                    orderInfo.skuNe,
                    orderInfo.orderId);

            // The policy is built from the common config's retry policies, with the
            // pending-order-status profile override getter as the source and
            // RetryProfile::getDefault as the fallback supplier.
            final AsyncRetryScheduler.RetryPolicy retryPolicy = AsyncRetryScheduler.RetryPolicy.fromRetryPolicies(
                    commonConfig.getRetryPolicies(),
                    RetryPolicies::getPendingOrderStatusQueryRetryProfileOverride,
                    RetryProfile::getDefault);
            // checkOrderStatus returns a future of an Either. When it completes, the Right side is
            // wrapped in Optional to match newFuture's Right(Optional) shape, and a Left passes
            // through unchanged. The null argument means no expected invoice ID.
            FutureUtils.ifCompleted(
                    BillingClientImplPrivonor.checkOrderStatus(
                            orderInfo,
                            null,
                            sandboxEnabled,
                            retryPolicy,
                            retryCanceller,
                            BillingClientImplPrivonor.getThreadPool(outer)),
                    flowResult -> newFuture.complete(flowResult.mapRight(Optional::of)),
                    BillingClientImplPrivonor.getThreadPool(outer).getExecutorService());
            // Removed here because the return skips the removal at the end.
            maybeNavigationEventListener.ifPresent(NavigationEventManager::removeListener);
            // Returning here keeps the result-parsing code below from running on a null result.
            return;
        }

        Logger.debug(
                "Proxy activity received a payment result (resultCode=%d resultData=%s)",
                result.getCode(),
                result.getData());

        // The result intent is parsed into an XPayments.Result, and only its status chooses among
        // the three branches below.
        final XPayments.Result paymentsResult = XPayments.Result.fromResultIntent(result.getData());
        // One policy, built the same way as in the null-result path, serves both server-check
        // branches; the COMPLETED branch does not use it.
        final AsyncRetryScheduler.RetryPolicy retryPolicy = AsyncRetryScheduler.RetryPolicy.fromRetryPolicies(
                commonConfig.getRetryPolicies(),
                RetryPolicies::getPendingOrderStatusQueryRetryProfileOverride,
                RetryProfile::getDefault);

        // COMPLETED is settled locally by the purchase manager, without a server status query. If
        // it yields no result, the future gets Right(empty).
        if (paymentsResult.getStatus() == XPayments.Status.COMPLETED) {
            // completeBillingFlow builds its Either through
            // BillingClientImplPrivonor::createFlowResult, and a present result has its Right
            // wrapped in Optional to match the future's shape.
            final Either flowResult = (Either) purchaseManager
                    .completeBillingFlow(
                            paymentsResult,
                            orderInfo,
                            BillingClientImplPrivonor::createFlowResult)
                    .map(res -> res.mapRight(Optional::of))
                    .orElseGet(() -> Either.right(Optional.empty()));
            // Completed on the thread that delivered the close callback, before the debug log
            // below and before the listener is removed.
            newFuture.complete(flowResult);

            Logger.debug(
                    "Payment activity has closed with `completed` (sku=%s order_id=%d)",
                    orderInfo.skuNe.toString(),
                    orderInfo.orderId);
        } else if (paymentsResult.getStatus() == XPayments.Status.CANCELLED) {
            // A cancellation reported by the activity is re-checked with the server. The invoice
            // ID from the result is passed when present.
            final Optional<Long> expectedInvoiceId = MiscUtils.extractInvoiceIdFromResult(paymentsResult);

            // The guard means the Optional mapping for the log argument is built only when debug
            // output would be written.
            if (Logger.isAllowed(LogLevel.DEBUG)) {
                Logger.debug(
                        "Payment activity has closed with `canceled`, but will double-check with the server (sku=%s order_id=%s expected_invoice_id=%s)",
                        orderInfo.skuNe,
                        orderInfo.orderId,
                        expectedInvoiceId
                                .map(String::valueOf)
                                .orElse("n/a"));
            }

            // For example, a cancelled result carrying invoice 42 sends 42 as the expected invoice
            // ID, while one without it sends null, the same as the other server-check branches.
            FutureUtils.ifCompleted(
                    BillingClientImplPrivonor.checkOrderStatus(
                            orderInfo,
                            expectedInvoiceId.orElse(null),
                            sandboxEnabled,
                            retryPolicy,
                            retryCanceller,
                            BillingClientImplPrivonor.getThreadPool(outer)),
                    flowResult -> newFuture.complete(flowResult.mapRight(Optional::of)),
                    BillingClientImplPrivonor.getThreadPool(outer).getExecutorService());
        } else {
            // Any other status is resolved purely by the server, with no expected invoice ID.
            Logger.debug(
                    "Payment activity didn't return any result, will check order status with the server (sku=%s order_id=%d)..",
                    orderInfo.skuNe, orderInfo.orderId);

            FutureUtils.ifCompleted(
                    BillingClientImplPrivonor.checkOrderStatus(
                            orderInfo,
                            null,
                            sandboxEnabled,
                            retryPolicy,
                            retryCanceller,
                            BillingClientImplPrivonor.getThreadPool(outer)),
                    flowResult -> newFuture.complete(flowResult.mapRight(Optional::of)),
                    BillingClientImplPrivonor.getThreadPool(outer).getExecutorService());
        }

        // Runs right after the status check is scheduled, whichever branch ran.
        maybeNavigationEventListener.ifPresent(NavigationEventManager::removeListener);
    }

    @Override
    public void onProxyActivityOpened(@NonNull Activity proxyActivity) {
        Logger.debug(
                "Starting a proxy activity for payment (order_id=%d activity=%s)",
                orderInfo.orderId,
                orderInfo.activity);

        // Registered before the payment screen starts, so navigation events during the payment
        // reach the listener until a close path removes it.
        maybeNavigationEventListener.ifPresent(NavigationEventManager::addListener);

        final XPayments.IntentBuilder builder = XPayments.createIntentBuilder(proxyActivity)
                .accessToken(orderInfo.accessToken)
                .isSandbox(sandboxEnabled);

        // The scheme and the host are each applied only when non-null; a null part is simply not
        // set on the builder.
        final BillingClientImplPrivonor.RedirectUrl redirectUrl = BillingClientImplPrivonor.makeRedirectUrl(proxyActivity, paymentsConfig);

        if (redirectUrl.scheme != null) {
            builder.setRedirectUriScheme(redirectUrl.scheme);
        }

        if (redirectUrl.host != null) {
            builder.setRedirectUriHost(redirectUrl.host);
        }

        // The same activity setting supplies the activity type, the system-browser flag and the
        // trusted web activity image below.
        builder.setActivityType(ActivityUtils.convActivityToActivityType(
                orderInfo.activity));
        builder.setForceSystemBrowser(orderInfo.activity.isSystem());

        // Same mapping as the token flow: 0 is portrait, 1 is landscape, and anything else or null
        // sets no lock.
        builder.setActivityOrientationLock(
                Optional.ofNullable(paymentsConfig.getActivityOrientationLock())
                        .flatMap(orientationLock -> {
                            // For example, a configured lock of 1 gives LANDSCAPE, while 2 gives
                            // empty and so passes null to the builder.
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
                orderInfo.activity.mapIfTrustedWebActivity(ActivityUtils::convertTWAActivityToImage));

        // Must match the request code checked in onProxyActivityClosed. Otherwise the flow fails
        // without a server check.
        proxyActivity.startActivityForResult(builder.build(), BillingClientImplPrivonor.getPrivonorPaymentRequestCode());

        // The opened callback fires only when configured, and it is posted to the main thread.
        if ((eventListeners != null) && (eventListeners.getOpenedListener() != null)) {
            // The task reads the opened listener again when it runs on the main thread, after this
            // method has returned.
            outer.scheduleOnMainThread(() -> eventListeners.getOpenedListener().onOpened());
        }
    }
}
