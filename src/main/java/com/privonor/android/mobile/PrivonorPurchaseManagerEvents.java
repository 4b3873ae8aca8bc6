package com.privonor.android.mobile;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privonor.android.payments.XPayments;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * This purchase manager sources all the purchases and their consumption details
 * from the events log, declared via an event manager interface.
 */
final class PrivonorPurchaseManagerEvents extends PrivonorPurchaseManager {

	/**
	 * Tracks consumption per event ID. An ID is added to pendingIds before the event manager is
	 * asked to consume it. It moves to consumedIds after that succeeds. consumedIds is pruned on
	 * every query to the IDs still returned.
	 */
	private static final class ConsumedEvents {
		/**
		 * Event IDs, marked as consumed, but not yet confirmed as such.
		 */
		@NonNull
		public final Set<Integer> pendingIds = new HashSet<>();

		/**
		 * Event IDs, confirmed to be consumed.
		 */
		@NonNull
		public final Set<Integer> consumedIds = new HashSet<>();
	}


	@NonNull
	private final PrivonorEventManager eventManager;

	@Nullable
	private final PrivonorEventManager.QueryProfileArgs expectedInvoiceIdsQueryProfileArgs;

	/**
	 * A future, linked to the last events query operation, performed
	 * for {@link PrivonorPurchaseManagerEvents#queryImpl(ThreadPool) queryImpl()}.
	 */
	@Nullable
	private CompletableFuture<Either<BillingResult, QueryResult>> purchasesFuture = null;

	/**
	 * Invoice IDs expected to appear in the incoming 'purchase' events.
	 */
	@NonNull
	private final Set<Long> expectedInvoiceIds = new HashSet<>();

	/**
	 * Purchase event IDs that are being consumed or have been consumed
	 * by {@link PrivonorPurchaseManagerEvents#consume(AuthToken, ConsumeParams,
	 * DecodedPurchaseToken, AsyncRetryScheduler.RetryPolicy, ThreadPool, Consumer) consume()}.
	 */
	@NonNull
	private final ConsumedEvents consumedEvents = new ConsumedEvents();
	/**
	 * Guards {@link PrivonorPurchaseManagerEvents#consumedEvents}.
	 */
	@NonNull
	private final Object consumedEventsLock = new Object();

	/**
	 * Used to synchronize access to
	 * {@link PrivonorPurchaseManagerEvents#queryImpl(ThreadPool) queryImpl()},
	 * {@link PrivonorPurchaseManagerEvents#purchasesFuture}, and
	 * {@link PrivonorPurchaseManagerEvents#completeBillingFlow(XPayments.Result, OrderInfo,
	 * ICreateBillingFlowResultCallback) completeBillingFlow()}.
	 */
	@NonNull
	private final Object stateLock = new Object();


	/**
	 * @param config Configuration object.
	 * @param eventManager See {@link PrivonorEventManager}.
	 * @param externalFreePurchaseHandlerSink Receives the expected Privonor purchases, and the free ones if
	 * 	{@link Config.Integration.Privonor.Events#isExternalFreePurchaseHandlingEnabled() externalFreePurchaseHandlingEnabled == true}.
	 */
	PrivonorPurchaseManagerEvents(@NonNull Config.Integration.Privonor.Events config,
		@NonNull PrivonorEventManager eventManager,
		@NonNull Consumer<Either<Error, Purchase>> externalFreePurchaseHandlerSink)
	{
		this.eventManager = eventManager;

		// Null when the config sets no profile. Expected invoice IDs are still tracked then, but
		// no profile is ever applied or purged.
		this.expectedInvoiceIdsQueryProfileArgs =
			config.getQueryProfileIfExpectingPurchases() != null
				? new PrivonorEventManager.QueryProfileArgs(
					"__internal_expected_invoice_ids_query_profile__",
					config.getQueryProfileIfExpectingPurchases())
				: null;

		// TODO This listener never gets removed
		eventManager.addListener(event -> {
			// An OrderPaid event wraps a Payment, so both kinds are handled as purchases here and
			// in queryImpl().
			final PrivonorEvent.Payment purchaseEvent =
				(event instanceof PrivonorEvent.Payment)
					? (PrivonorEvent.Payment) event
					: ((event instanceof PrivonorEvent.OrderPaid)
						? ((PrivonorEvent.OrderPaid) event).getEvent()
						: null);
			if(purchaseEvent != null) {
				final Optional<Long> invoiceId = purchaseEvent.getInvoiceId();
				// A paid purchase is forwarded only if its invoice ID was registered by
				// completeBillingFlow(). Removing the ID means each one is forwarded at most once.
				// A purchase without an invoice ID counts as free and is forwarded only when
				// external free purchase handling is enabled.
				if(invoiceId.isPresent()
					? OptionalUtils.contains(invoiceId, invoiceId_ -> {
						synchronized(stateLock) {
							// The profile is purged only when the set goes from non-empty to
							// empty. An unexpected ID arriving while nothing is expected does not
							// purge again.
							boolean prevWasEmpty = expectedInvoiceIds.isEmpty();
							boolean result = expectedInvoiceIds.remove(invoiceId_);
							if(expectedInvoiceIdsQueryProfileArgs != null) {
								if(!prevWasEmpty && expectedInvoiceIds.isEmpty()) {
									Logger.debug("[PrivonorPurchaseManagerEvents] Not expecting any " +
										"invoice IDs anymore, disabling the special events query " +
										"profile..");
									eventManager.purgeQueryProfile(expectedInvoiceIdsQueryProfileArgs);
								}
							}
							return result;
						}
					})
					: config.isExternalFreePurchaseHandlingEnabled())
				{
					MainThreadScheduler.schedule(() -> externalFreePurchaseHandlerSink.accept(
						purchaseEvent.toPurchase()));
				}
				else {
					Logger.debug(String.format(
						Locale.getDefault(),
						"[PrivonorPurchaseManagerEvents] Received an event '%s' (id=%d), but " +
							"it's not expected, skipping..",
						PrivonorEvent.Payment.class.getSimpleName(),
						purchaseEvent.getId()));
				}
				// Returned whether or not the purchase was forwarded. This listener never consumes
				// a purchase event; that happens only through consume().
				return Optional.of(PrivonorEventManager.ListenerResult.HANDLED);
			}
			else if(event instanceof PrivonorEvent.PaymentMangled) {
				Logger.debug(String.format(
					Locale.getDefault(),
					"Found a mangled purchase event, consuming it right away (id=%d): %s",
					event.getId(),
					event.getJson()
				));
				// A mangled purchase event can never match a purchase, so it is consumed instead
				// of being kept in the log.
				return Optional.of(PrivonorEventManager.ListenerResult.CONSUME);
			}
			return Optional.empty();
		});
	}

	@NonNull
	@Override
	public Optional<Either<BillingResult, List<Purchase>>> completeBillingFlow(
		@NonNull XPayments.Result result,
		@NonNull OrderInfo orderInfo,
		@NonNull ICreateBillingFlowResultCallback createResultCallback)
	{
		synchronized(stateLock) {
			// A result without an invoice ID adds nothing, but the profile is still applied. The
			// profile is applied on every call, even if it is already active.
			MiscUtils.extractInvoiceIdFromResult(result).ifPresent(expectedInvoiceIds::add);
			if(expectedInvoiceIdsQueryProfileArgs != null) {
                Logger.debug("[PrivonorPurchaseManagerEvents] A new expected invoice ID has " +
					"been registered, applying a special events query profile..");
				eventManager.applyQueryProfile(expectedInvoiceIdsQueryProfileArgs);
			}
		}
		// No purchases are returned here; the expected purchase reaches the sink later through the
		// event listener.
		return Optional.empty();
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
		// We can only have Privonor purchases here
		return OptionalUtils.fold(freeTemporaryPurchaseToken.asPrivonor().flatMap(purchase -> {
			// The token must be an Privonor purchase with an original order ID. Otherwise the Left
			// at the end is returned. The pair's second value is the invoice ID; it is absent for
			// free purchases.
			return purchase.getOriginalOrderId().map(originalOrderId -> Pair.create(
				originalOrderId, purchase.getInvoiceId()));
		}), orderIds -> {
				// Queries first to find the matching event, reusing a query already in flight.
				return FutureUtils.flatMapRight(queryImpl(threadPool), queryResult -> {
					// The lock covers both the search and the pendingIds.add below. Two concurrent
					// consume() calls for identical purchases therefore pick different event IDs.
					synchronized(consumedEventsLock) {
						return FutureUtils.map(
							OptionalUtils.fold(
								queryResult.getPurchases().stream().filter(purchase -> {
									// Events already pending or consumed are skipped. Without
									// this, a second consume of the same purchase would target the
									// same event.
									if(!purchase.getPurchaseEventId().filter(eventId -> !(
										consumedEvents.pendingIds.contains(eventId) ||
											consumedEvents.consumedIds.contains(eventId)
									)).isPresent()) {
										// Must have the ID, and must not be consumed/being
										// consumed
										return false;
									}
									if(!MiscUtils.parseLong(purchase.getOriginalOrderId())
										.filter(id -> id.equals(orderIds.first)).isPresent())
									{
										// Must have a matching ID
										return false;
									}

									// A paid purchase must match the invoice ID. A free one must
									// have no order ID, so a free and a paid purchase with the
									// same original order ID stay distinct.
									if(!OptionalUtils.fold(
										orderIds.second,
										// Match given invoice ID, if any
										invoiceId -> {
											return MiscUtils.parseLong(purchase.getOrderId())
												.filter(id -> id.equals(invoiceId))
												.isPresent();
										},
										// No invoice ID: the purchase must have no order ID either
										() -> purchase.getOrderId() == null
									))
									{
										return false;
									}
									return true;
								}).findFirst().flatMap(Purchase::getPurchaseEventId),
								eventId -> {
									// Marked pending before the request starts, so the event is
									// excluded from later searches while the request is in flight.
									consumedEvents.pendingIds.add(eventId);
									return FutureUtils.mapBoth(
										eventManager.consumeEvent(eventId),
										error -> {
											// A failed request unmarks the event, so a retry can
											// find it again.
											synchronized(consumedEventsLock) {
												consumedEvents.pendingIds.remove(eventId);
											}
											return error;
										},
										void_ -> eventId,
										threadPool.getExecutorService());
								},
								() -> FutureUtils.completedAsLeft(Error.of(
									"Tried to consume an unknown purchase (" +
										"originalOrderId=%d " +
										"invoiceId=%s " +
										"purchaseToken=%s " +
										"free=%s" +
										")",
									orderIds.first,
									orderIds.second.map(String::valueOf).orElse("n/a"),
									consumeParams.getPurchaseToken(),
									!orderIds.second.isPresent()))),
							either -> either.mapBoth(Error::toBillingResult, eventId -> {
								// The ID moves from pending to consumed on the main thread, under
								// the same lock used by the search.
								MainThreadScheduler.schedule(() -> {
									synchronized(consumedEventsLock) {
										if(!consumedEvents.pendingIds.remove(eventId)) {
											Logger.error(Error.of(
												"A pending consumed purchase event ID not found " +
													"(id=%d)",
												eventId));
										}
										else if(!consumedEvents.consumedIds.add(eventId)) {
											Logger.error(Error.of(
												"A pending consumed purchase event ID is already " +
													"marked as completed (id=%d)",
												eventId));
										}
										else {
											Logger.debug(String.format(
												Locale.getDefault(),
												"Successfully consumed a purchase event (id=%d)",
												eventId));
										}
									}
								});
								// The caller gets back the token it passed in, not the matched
								// event.
								return freeTemporaryPurchaseToken;
							}),
							threadPool.getExecutorService());
					}
				}, threadPool.getExecutorService());
			},
			() -> {
				return FutureUtils.completedAsLeft(Error.of(
					"Expected a valid Privonor purchase token (purchaseToken=%s)",
					consumeParams.getPurchaseToken())
				.toBillingResult());
			});
	}

	/**
	 * Shared implementation for {@link PrivonorPurchaseManagerEvents#query(AuthToken,
	 * QueryPurchasesParams, AsyncRetryScheduler.RetryPolicy, ThreadPool, Consumer) query()}
	 * and {@link PrivonorPurchaseManagerEvents#consume(AuthToken, ConsumeParams,
	 * DecodedPurchaseToken, AsyncRetryScheduler.RetryPolicy, ThreadPool, Consumer) consume()}.
	 *
	 * Reuses the events query that is still in progress, if any.
	 */
	@NonNull
	private CompletableFuture<Either<BillingResult, QueryResult>> queryImpl(
		@NonNull ThreadPool threadPool)
	{
		// stateLock makes the check-and-set of purchasesFuture atomic, so concurrent callers share
		// one events query.
		synchronized(stateLock) {
			CompletableFuture<Either<BillingResult, QueryResult>> result = this.purchasesFuture;
			if(result == null) {
				CompletableFuture<Either<BillingResult, QueryResult>> future
					= FutureUtils.mapBoth(
						eventManager.getEvents(),
						Error::toBillingResult,
						events -> {
							QueryResult qr = new QueryResult(events.stream().map(event -> {
								PrivonorEvent.Payment purchaseEvent = null;
								if(event instanceof PrivonorEvent.Payment) {
									purchaseEvent = (PrivonorEvent.Payment) event;
								}
								else if(event instanceof PrivonorEvent.OrderPaid) {
									purchaseEvent = ((PrivonorEvent.OrderPaid) event).getEvent();
								}
								// Events that are not purchases, and purchases whose conversion
								// fails, are dropped. A conversion failure is only logged.
								return purchaseEvent != null
									? purchaseEvent.toPurchase()
									.getRightOr(error -> {
										Logger.errorD(error);
										return null;
									})
									: null;
							}).filter(Objects::nonNull).collect(Collectors.toList()));

							// consumedIds keeps only IDs the event manager still returns. Once an
							// event leaves the log, its mark is dropped and the set stays bounded.
							synchronized(consumedEventsLock) {
								// Only keep the consumption marks for the purchases
								// that are still present in the newly received set.
								consumedEvents.consumedIds.removeIf(id -> qr.getPurchases()
									.stream().noneMatch(purchase ->
										purchase.getPurchaseEventId().get().equals(id)));

								return qr;
							}
						},
						threadPool.getExecutorService());
				result = future;

				this.purchasesFuture = result;

				// The shared future is cleared once it completes, so the next query fetches fresh
				// events instead of reusing stale ones.
				FutureUtils.ifCompleted(
					future,
					void_ -> {
						MainThreadScheduler.schedule(() -> {
							synchronized(stateLock) {
								// Only logs a mismatch; the field is cleared either way.
								if(this.purchasesFuture != future) {
									Logger.errorD("Wrong purchases future");
								}
								this.purchasesFuture = null;
							}
						});
					},
					threadPool.getExecutorService());
			}
			return result;
		}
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
		// The auth token, params, retry policy and callback are ignored. Every product type comes
		// from the same shared events query.
		return queryImpl(threadPool);
	}
}
