/*
 * Wraps the static XStore API in methods that return CompletableFutures, for creating an order by
 * SKU, fetching one order and paging virtual items. Before each request, a method re-runs
 * XStore.init with this manager's project id and a token. The XStore callback's onError or
 * onSuccess then completes the future with the Error or the response side of an Either. If issuing
 * a request throws, the future gets an Error and the exception does not reach the caller.
 * updateAuthToken sets the token that later calls use.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privonor.android.store.XStore;
import com.privonor.android.store.callbacks.CreateOrderCallback;
import com.privonor.android.store.callbacks.GetOrderCallback;
import com.privonor.android.store.callbacks.GetVirtualItemsCallback;
import com.privonor.android.store.entity.request.payment.PaymentOptions;
import com.privonor.android.store.entity.response.items.VirtualItemsResponse;
import com.privonor.android.store.entity.response.order.OrderResponse;
import com.privonor.android.store.entity.response.payment.CreateOrderResponse;

import java.util.List;
import java.util.concurrent.CompletableFuture;

final class PrivonorStoreManager {

    /**
     * Project id passed to every XStore.init call, fixed for this manager's lifetime.
     */
    private final @NonNull ProjectId projectId;
    /**
     * Stays null until updateAuthToken is called, so until then each request initializes XStore
     * with a null token.
     */
    private @Nullable AuthToken authToken;

    public PrivonorStoreManager(final @NonNull ProjectId projectId) {
        this.projectId = projectId;
    }

    /**
     * Re-runs the static XStore.init before each request so that the store uses this project and
     * the given token; a null AuthToken is passed on as a null token string.
     */
    private void applyAuthToken(final @Nullable AuthToken authToken) {
        final String token = authToken != null ? authToken.getToken() : null;
        XStore.init(projectId.value, token);
    }

    /**
     * Returns at once, and the future completes later when XStore calls back. paymentOptions,
     * promoCouponRewardId and locale go to XStore unchanged.
     */
    @NonNull
    public CompletableFuture<Either<Error, CreateOrderResponse>> createOrderBySkuAsync(final @NonNull String sku,
                                                                                       final @Nullable PaymentOptions paymentOptions,
                                                                                       final long promoCouponRewardId,
                                                                                       final @Nullable String locale) {
        final CompletableFuture<Either<Error, CreateOrderResponse>> future = new CompletableFuture<>();
        try {
            applyAuthToken(authToken);
            XStore.createOrderByItemSku(new CreateOrderCallback() {
                @Override
                public void onError(final @Nullable Throwable t, final @Nullable String s) {
                    // The optional cause t and the message s are folded into one Error that names
                    // the SKU, so a caller can tell which purchase failed.
                    FutureUtils.completeAsLeft(future, Error.of(t, "Failed to create an order (sku=%s)\n  %s", sku, s));
                }

                @Override
                public void onSuccess(final @NonNull CreateOrderResponse response) {
                    FutureUtils.completeAsRight(future, response);
                }
            }, sku, paymentOptions, promoCouponRewardId, locale);
        } catch (Exception e) {
            // Catches exceptions thrown synchronously by init or by issuing the request, so the
            // caller always gets a future rather than a throw.
            FutureUtils.completeAsLeft(future, Error.of(e, "Failed to issue a create order request (sku=%s)", sku));
        }
        return future;
    }

    /**
     * Uses the stored token, so calling it before updateAuthToken sends the query without a token.
     */
    @NonNull
    public CompletableFuture<Either<Error, OrderResponse>> queryOrderAsync(final long orderId) {
        final CompletableFuture<Either<Error, OrderResponse>> future = new CompletableFuture<>();
        try {
            applyAuthToken(authToken);
            XStore.getOrder(new GetOrderCallback() {
                @Override
                public void onError(final @Nullable Throwable t, final @Nullable String s) {
                    FutureUtils.completeAsLeft(future, Error.of(t, "Failed to query order (order_id=%d)\n  %s", orderId, s));
                }

                @Override
                public void onSuccess(final @NonNull OrderResponse response) {
                    FutureUtils.completeAsRight(future, response);
                }
            }, String.valueOf(orderId));
        } catch (Exception e) {
            FutureUtils.completeAsLeft(future, Error.of(e, "Failed to issue an order query request (order_id=%d)", orderId));
        }
        return future;
    }

    /**
     * Requests one page of limit items starting at offset; for example, limit 50 with offset 100
     * covers items 100 to 149. Unlike the other methods, a token is used only when authenticate is
     * true.
     */
    @NonNull
    public CompletableFuture<Either<Error, VirtualItemsResponse>> queryVirtualItemsAsync(final int limit,
                                                                                         final int offset,
                                                                                         final @Nullable String locale,
                                                                                         final @Nullable List<String> additionalFields,
                                                                                         final @Nullable String region,
                                                                                         final @Nullable Boolean show_inactive,
                                                                                         final boolean authenticate) {
        final CompletableFuture<Either<Error, VirtualItemsResponse>> future = new CompletableFuture<>();
        try {
            // With authenticate false, XStore is initialized without a token for this request
            // only.
            applyAuthToken(authenticate ? authToken : null);
            XStore.getVirtualItems(new GetVirtualItemsCallback() {
                @Override
                public void onError(final @Nullable Throwable t, final @Nullable String s) {
                    FutureUtils.completeAsLeft(future, Error.of(t, "Failed to fetch virtual items page (offset=%d count=%d):\n%s", offset, limit, s));
                }

                @Override
                public void onSuccess(final @NonNull VirtualItemsResponse response) {
                    FutureUtils.completeAsRight(future, response);
                }
            }, limit, offset, locale, additionalFields, region, show_inactive);
        } catch (Exception e) {
            FutureUtils.completeAsLeft(future, Error.of(e, "Failed to fetch virtual items page (offset=%d count=%d)", offset, limit));
        } finally {
            // Return to the original user
            applyAuthToken(authToken);
        }
        // By the time the future is returned, the finally block has re-initialized XStore with the
        // stored token, even if this request ran without one or issuing it threw.
        return future;
    }

    /**
     * Keeps the token for later requests and applies it to XStore at once, so calls that do not
     * re-initialize XStore themselves also see it.
     */
    public void updateAuthToken(final @NonNull AuthToken authToken) {
        this.authToken = authToken;
        applyAuthToken(authToken);
    }
}
