/*
 * Reads a user's inventory from the inventory service page by page and turns each item into
 * purchase records; consume asks the same service to use up one unit of an item. query runs
 * fetchInventoryItemsAsync under a retry policy, then keeps only the items of the requested
 * product type and expands each one into as many purchases as its quantity. completeBillingFlow
 * hands the payment result's invoice ID to the caller's callback. The only state is the page size
 * and the interruption callback, both fixed at construction.
 */
package com.privonor.android.mobile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privonor.android.inventory.XInventory;
import com.privonor.android.inventory.callback.ConsumeItemCallback;
import com.privonor.android.inventory.callback.GetInventoryCallback;
import com.privonor.android.inventory.entity.response.InventoryResponse;
import com.privonor.android.payments.XPayments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * This purchase manager queries the inventory service to fetch the
 * purchases from a user's inventory.
 */
final class PrivonorPurchaseManagerInventory extends PrivonorPurchaseManager {

	interface ICheckIfInterruptedCallback {
		/**
		 * Periodically invoked during inventory items fetching.
		 *
		 * @return Whether or not to stop fetching.
		 */
		boolean onCheckIfInterrupted(
			int fetchedItemCount,
			int totalFetchedItemCount,
			@NonNull String tag);

	}

	private final int maxItemsPerPage;
	@NonNull
	private final ICheckIfInterruptedCallback checkIfInterruptedCallback;

	/**
	 * @param maxItemsPerPage Maximum number of items requested per page.
	 * @param checkIfInterruptedCallback Invoked periodically from the inventory items fetching
	 * 	operation.
	 */
	PrivonorPurchaseManagerInventory(
		int maxItemsPerPage,
		@NonNull ICheckIfInterruptedCallback checkIfInterruptedCallback)
	{
		this.maxItemsPerPage = maxItemsPerPage;
		this.checkIfInterruptedCallback = checkIfInterruptedCallback;
	}

	/**
	 * @return A future, that uses {@link PagedFetcher} to asynchronously fetch all
	 * 	the inventory items.
	 */
	@AnyThread
	@NonNull
	private static CompletableFuture<Either<BillingResult, List<InventoryResponse.Item>>>
	fetchInventoryItemsAsync(
		int maxItemsPerPage,
		@NonNull BiFunction<Integer, Integer, Boolean> checkIfInterruptedCallback,
		@NonNull ThreadPool threadPool,
		@Nullable Consumer<StartStopWatch> backgroundOpCompleteCallback)
	{
		final StartStopWatch startStopWatch = (backgroundOpCompleteCallback != null)
			? new StartStopWatch()
			: null;
		// The page size is clamped to the range 0 to 50, so a requested 100 becomes 50, 20 stays
		// 20 and -5 becomes 0.
		return FutureUtils.map(
			PagedFetcher.<InventoryResponse.Item>fetch(
				Math.max(0, Math.min(maxItemsPerPage, 50)),
				threadPool.getExecutorService(),
				(offset, count) -> {
					// When the callback asks to stop, this page is reported as finished instead of
					// failing, so paging ends quietly.
					if(checkIfInterruptedCallback.apply(offset, count)) {
						return CompletableFuture.completedFuture(
							PagedFetcher.FetchResult.forFinished());
					}
					CompletableFuture<Optional<InventoryResponse>> responseFuture
						= new CompletableFuture<>();
					try {
						XInventory.getInventory(new GetInventoryCallback() {

							@Override
							public void onError(@Nullable Throwable throwable, @Nullable String errorMessage) {
								Logger.errorD(Error.of(
									throwable,
									"Failed to fetch inventory items page (offset=%d count=%d):\n%s",
									offset, count, errorMessage));
								// An empty response is folded into forFinished below, so a failed
								// page ends paging rather than failing the whole future.
								responseFuture.complete(Optional.empty());
							}

							@Override
							public void onSuccess(@NonNull InventoryResponse response) {
								responseFuture.complete(Optional.of(response));
							}
						}, count, offset);
					}
					catch(Exception e) {
						Logger.errorD("Caught an exception during inventory items fetching", e);
						// A synchronous throw from getInventory is handled the same way as an
						// error callback, so the future still completes.
						responseFuture.complete(Optional.empty());
					}
					return FutureUtils.map(
						responseFuture,
						responseOpt -> OptionalUtils.fold(
							responseOpt,
							response -> {
								return PagedFetcher.FetchResult.forContinue(response.getItems());
							},
							/* <-- Treat errors as if no more items were found */
							PagedFetcher.FetchResult::forFinished),
						threadPool.getExecutorService());
				}),
			itemsOpt -> {
				if(backgroundOpCompleteCallback != null) {
					backgroundOpCompleteCallback.accept(startStopWatch);
				}
				// If the fetcher yields no list, an empty list is used, so this future always
				// completes as Right.
				return Either.right(itemsOpt.orElseGet(new EmptyListSupplier()::get));
			},
			threadPool.getExecutorService());
	}


	/**
	 * This always returns a present Optional, so the result is settled here and never left to a
	 * later step.
	 */
	@NonNull
	@Override
	public Optional<Either<BillingResult, List<Purchase>>> completeBillingFlow(
		@NonNull XPayments.Result result,
		@NonNull OrderInfo orderInfo,
		@NonNull ICreateBillingFlowResultCallback createResultCallback)
	{
		// With no invoice ID in the result, a Left carrying the SKU and order ID is returned.
		// Otherwise the invoice ID goes to the callback as the Privonor order ID, and the
		// callback's Either becomes the result.
		return Optional.of(Either.ofOptional(
				MiscUtils.extractInvoiceIdFromResult(result),
				() -> Error.of(
					"Payment result doesn't have a valid invoice ID (sku=%s order_id=%d)",
					orderInfo.skuNe, orderInfo.orderId))
			.mapLeft(Error::toBillingResult)
			.flatMapRight(privonorOrderId ->
				createResultCallback.onCreateBillingFlowResult(orderInfo, privonorOrderId)));
	}

	@NonNull
	@Override
	public CompletableFuture<Either<BillingResult, DecodedPurchaseToken>> consume(
		@NonNull AuthToken authToken,
		@NonNull ConsumeParams consumeParams,
		@NonNull DecodedPurchaseToken freeTemporaryPurchaseToken,
		@Nullable AsyncRetryScheduler.RetryPolicy retryPolicy,
		@NonNull ThreadPool threadPool,
		@Nullable Consumer<StartStopWatch> backgroundOpCompleteCallback)
	{
		final StartStopWatch startStopWatch = (backgroundOpCompleteCallback != null)
			? new StartStopWatch()
			: null;
		return FutureUtils.map(
			FutureUtils.runWithRetry(() -> {
				CompletableFuture<Either<BillingResult, DecodedPurchaseToken>> future
					= new CompletableFuture<>();
				try {
					// Exactly one unit of the token's SKU is consumed. consumeParams is used only
					// to label the error message.
					XInventory.consumeItem(
						freeTemporaryPurchaseToken.getSku(),
						1L,
						null,
						new ConsumeItemCallback() {

							@Override
							public void onError(@Nullable Throwable throwable, @Nullable String errorMessage) {
								Error error = Error.of(
									throwable,
									"Failed to consume an item (purchaseToken=%s):\n  %s",
									consumeParams.getPurchaseToken(),
									errorMessage);
								Logger.errorD(error);
								FutureUtils.completeAsLeft(future, error.toBillingResult());
							}

							@Override
							public void onSuccess() {
								FutureUtils.completeAsRight(future, freeTemporaryPurchaseToken);
							}
						});
					return future;
				}
				catch(Exception e) {
					// A throw from consumeItem completes the future as Left at once, so
					// runWithRetry sees it as an ordinary failed attempt.
					Error error = Error.of(e,
						"Failed to consume an item (sku=%s)",
						freeTemporaryPurchaseToken.getSku());
					Logger.errorD(error);
					FutureUtils.completeAsLeft(future, error.toBillingResult());
					return future;
				}
			}, retryPolicy, threadPool.getExecutorService()),
			result -> {
				// The callback runs once, after retries are done, so the measured time includes
				// every attempt.
				if(backgroundOpCompleteCallback != null) {
					backgroundOpCompleteCallback.accept(startStopWatch);
				}
				return result;
			},
			threadPool.getExecutorService());
	}

	@NonNull
	@Override
	public CompletableFuture<Either<BillingResult, QueryResult>> query(
		@NonNull AuthToken authToken,
		@NonNull QueryPurchasesParams queryPurchasesParams,
		@Nullable AsyncRetryScheduler.RetryPolicy retryPolicy,
		@NonNull ThreadPool threadPool,
		@Nullable Consumer<StartStopWatch> backgroundOpCompleteCallback)
	{
		final StartStopWatch startStopWatch = (backgroundOpCompleteCallback != null)
			? new StartStopWatch()
			: null;
		return FutureUtils.mapRight(
			FutureUtils.runWithRetry(() -> {
				// Each attempt passes its own stop callback, so the inner stopwatch logs the fetch
				// time of that attempt alone.
				return fetchInventoryItemsAsync(maxItemsPerPage, (fetchedItemCount, totalFetchedItemCount) -> {
					return checkIfInterruptedCallback.onCheckIfInterrupted(
						fetchedItemCount,
						totalFetchedItemCount,
						"PrivonorPurchaseManagerInventory");
				}, threadPool, (startStopWatch != null)
					? (StartStopWatch watch)
					-> watch.stop("[PrivonorPurchaseManagerInventory] Fetched inventory items", s -> Logger.verbose(s))
					: null);
			}, retryPolicy, threadPool.getExecutorService()),
			items -> {
				// A separate stopwatch times only the filtering and expansion that follow the
				// fetch.
				final StartStopWatch itemProcessStopWatch = (startStopWatch != null)
					? new StartStopWatch()
					: null;

				// The actual filtering logic
				Logger.debug(String.format(
					"Filtering purchases fetch request (type=%s)",
					queryPurchasesParams.getProductType()));
				// Above 64 items a parallel stream is used. An item is kept only if it has a SKU,
				// is not time-limited, has a type, and that type maps to the requested product
				// type. Any type other than virtual good or currency maps from an empty string.
				List<Purchase> purchases = (items.size() > 64 ? items.parallelStream() : items.stream())
					.filter(item ->
						item.getSku() != null &&
						item.getVirtualItemType() != InventoryResponse.Item.VirtualItemType.TIME_LIMITED_ITEM &&
						item.getType() != null &&
						MiscUtils.convPrivonorItemTypeToProductType(item.getType()
							== InventoryResponse.Item.Type.VIRTUAL_GOOD
								? "virtual_good"
								: (item.getType() == InventoryResponse.Item.Type.VIRTUAL_CURRENCY
								? "virtual_currency"
								: "")).
							filter(productType -> productType.equals(queryPurchasesParams.getProductType())).
							isPresent())
					.map(item -> NonEmptyString.of(item.getSku())
						.map(skuNe -> {
							// A missing quantity counts as 1. A quantity of 3 yields three
							// purchases, each with its own random ID.
							final long quantity = Optional.ofNullable(item.getQuantity()).orElse(1L);
							List<Either<BillingResult, Purchase>> purchases_ = new ArrayList<>((int) quantity);
							while(purchases_.size() < quantity) {
								// The same random value serves as both the order ID and the
								// invoice ID of the generated purchase.
								final long orderId = MiscUtils.randomInclusive(Integer.MAX_VALUE);
								purchases_.add(
									Either.ofNullable(
										Purchase.generateSignature(orderId, orderId),
										() -> Error.of(
											"Failed to generate a signature (sku=%s order_id=%d invoice_id=%d)",
											skuNe, orderId, orderId).toBillingResult())
									.flatMapRight(signature -> Purchase.createForPrivonor(
										skuNe,
										signature,
										orderId,
										orderId,
										null,
										null,
										null,
										null,
										null,
										null)));
							}
							// If any purchase for the item fails, the error is logged and null is
							// returned. Optional.map then turns null into empty, so that item adds
							// nothing to the result.
							return Either.merge(purchases_)
								.getRightOr(purchasesError -> {
									Logger.errorD(String.format(
										"Failed to create a purchase, while fetching the inventory (" +
											"sku=%s" +
											"): %s",
										skuNe,
										purchasesError));
									return null;
								});
						})
						.orElse(Collections.emptyList()))
					.flatMap(Collection::stream)
					.collect(Collectors.toList());
				if(itemProcessStopWatch != null) {
					itemProcessStopWatch.stop(
						"[PrivonorPurchaseManagerInventory] Processed inventory items",
						s -> Logger.verbose(s));
				}
				if(backgroundOpCompleteCallback != null) {
					// The outer stopwatch is passed to the callback here, so it covers both
					// fetching and processing.
					backgroundOpCompleteCallback.accept(startStopWatch);
				}
				// Purchases from all kept items are flattened into one list, in stream order,
				// before being wrapped.
				return new QueryResult(purchases);
			},
			threadPool.getExecutorService());
	}
}
