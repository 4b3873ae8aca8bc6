package com.privonor.android.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.privonor.android.inventory.XInventory;
import com.privonor.android.login.util.AnalyticsUtils;
import com.privonor.android.mobile.AsyncRetryScheduler.Action;
import com.privonor.android.mobile.AsyncRetryScheduler.Canceller;
import com.privonor.android.mobile.AsyncRetryScheduler.RetryPolicy;
import com.privonor.android.payments.CustomDomainConfig;
import com.privonor.android.payments.PayStationDomainConfig;
import com.privonor.android.payments.XPayments;
import com.privonor.android.payments.caching.PayStationCache;
import com.privonor.android.payments.data.AccessToken;
import com.privonor.android.payments.entity.response.InvoicesDataResponse;
import com.privonor.android.payments.ui.utils.BrowserUtils;
import com.privonor.android.payments.ui.utils.NavigationEvent;
import com.privonor.android.payments.ui.utils.NavigationEventManager;
import com.privonor.android.store.entity.request.payment.BrowserType;
import com.privonor.android.store.entity.request.payment.CustomParameters;
import com.privonor.android.store.entity.request.payment.DesktopSettings;
import com.privonor.android.store.entity.request.payment.InstallSource;
import com.privonor.android.store.entity.request.payment.MobileSettings;
import com.privonor.android.store.entity.request.payment.PaymentOptions;
import com.privonor.android.store.entity.request.payment.PaymentProjectSettings;
import com.privonor.android.store.entity.request.payment.SDKTokenSettings;
import com.privonor.android.store.entity.request.payment.SettingsRedirectPolicy;
import com.privonor.android.store.entity.request.payment.Solution;
import com.privonor.android.store.entity.request.payment.TrackingId;
import com.privonor.android.store.entity.request.payment.UiDesktopProjectSettingHeader;
import com.privonor.android.store.entity.request.payment.UiMobileProjectSettingHeader;
import com.privonor.android.store.entity.request.payment.UiProjectSetting;
import com.privonor.android.store.entity.response.order.OrderResponse;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Billing client variant that backs the IBillingClientImpl contract with a remote store.
 * Asynchronous public methods return at once and deliver their results later through
 * scheduleOnMainThread, so listener code runs on the main thread. The only mutable instance field
 * is connectionState; every other instance field is final and set in the constructor.
 */
final class BillingClientImplPrivonor extends IBillingClientImpl {
    /**
     * Math.abs keeps the request code positive. It is exposed through getPrivonorPaymentRequestCode().
     */
    private static final int RC_PRIVONOR_PAYMENT = Math.abs(-1881982296);

    private static final boolean FORCE_DOUBLE_CHECK_PAYMENT_CANCELLATION = true;

    /**
     * Keys of the custom parameters attached to an order in createOrderAsync. A key is only sent
     * when its value is present, and the whole parameter map is left out of the request when none
     * of the values is present.
     */
    static final class CustomParams {
        @NonNull
        static final String
                CUSTOM_PAYLOAD = "custom_payload", CUSTOM_USER_ID = "custom_user_id",
                CUSTOM_OBFUSCATED_PROFILE_ID = "custom_opid", CUSTOM_OBFUSCATED_ACCOUNT_ID = "custom_oaid",
                CUSTOM_EXTERNAL_TRANSACTION_ID = "custom_etid",
                CUSTOM_TRACKING_ID = "custom_tid";
    }

    /**
     * Scheme and host pair that identifies the payment redirect. Both parts may be null because,
     * when a redirect URI is configured, they are copied from that Uri's getters; the fallback
     * built by makePaymentRedirectUrl fills both parts.
     */
    static final class RedirectUrl {
        @Nullable
        public final String
                scheme, host;

        public RedirectUrl(@Nullable String scheme, @Nullable String host) {
            this.scheme = scheme;
            this.host = host;
        }
    }

    /**
     * Supplies the executor that every future chain in this class runs on. endConnection calls
     * shutdownNow on that executor, after which it accepts no new tasks.
     */
    @NonNull
    private final ThreadPool threadPool;
    /**
     * Created once per client from the application context and handed to each event manager that
     * authenticateAsync builds, so all event managers of one client share it.
     */
    @NonNull
    private final FocusMonitor focusMonitor;
    /**
     * Holds the authentication settings and the optional event settings; its project ID is used
     * for the store manager, for the inventory initialisation and for starting the event manager.
     */
    @NonNull
    private final Config.Integration.Privonor integration;
    /**
     * The current internal state of the client. The state determines what particular functions
     * can and cannot do at the time. Accessed from both the main and worker threads.
     */
    @NonNull
    private volatile IBillingConnectionStatePrivonor connectionState = BillingConnectionStatePrivonor.Disconnected.getInstance();

    /**
     * Only stores references: no network work and no state change happens here, and the client
     * stays Disconnected until startConnection runs.
     */
    BillingClientImplPrivonor(
            @NonNull Config.Integration.Privonor integration,
            @NonNull BillingClientImplArgsBase<ConfigWithoutIntegration> args) {
        super(args);
        this.integration = integration;
        this.threadPool = args.getThreadPool();
        // The application context is cast to Application, so the given context must resolve to an
        // Application instance or construction throws ClassCastException.
        this.focusMonitor = new FocusMonitor((Application) args.getContext().getApplicationContext());
    }

    /**
     * Package-level static bridges that let other classes read a client's integration and thread
     * pool and reach the private status, result and redirect helpers below without duplicating
     * them.
     */
    static Config.Integration.Privonor getIntegration(BillingClientImplPrivonor client) {
        return client.integration;
    }

    static ThreadPool getThreadPool(BillingClientImplPrivonor client) {
        return client.threadPool;
    }

    static int getPrivonorPaymentRequestCode() {
        return RC_PRIVONOR_PAYMENT;
    }

    /**
     * Delegates unchanged to checkInvoiceStatusAsync; see that method for the polling rules and
     * the default retry policy used when none is passed.
     */
    static CompletableFuture<Either<BillingResult, Server.OrderStatusInfo.Invoice>> checkInvoiceStatus(
            AccessToken accessToken, Long expectedInvoiceIdOpt, boolean sandboxEnabled, RetryPolicy retryPolicyOpt,
            Canceller canceller, ThreadPool threadPool) {
        return checkInvoiceStatusAsync(accessToken, expectedInvoiceIdOpt, sandboxEnabled, retryPolicyOpt, canceller, threadPool);
    }

    /**
     * Delegates unchanged to checkOrderStatusAsync, which polls the invoice and converts a DONE
     * invoice into a signed purchase.
     */
    static CompletableFuture<Either<BillingResult, List<Purchase>>> checkOrderStatus(
            OrderInfo orderInfo, Long expectedInvoiceIdOpt, boolean sandboxEnabled, RetryPolicy retryPolicyOpt,
            Canceller canceller, ThreadPool threadPool) {
        return checkOrderStatusAsync(orderInfo, expectedInvoiceIdOpt, sandboxEnabled, retryPolicyOpt, canceller, threadPool);
    }

    /**
     * Delegates to createBillingFlowResult, which signs the invoice and order IDs into a
     * single-purchase list.
     */
    static Either<BillingResult, List<Purchase>> createFlowResult(OrderInfo orderInfo, long invoiceId) {
        return createBillingFlowResult(orderInfo, invoiceId);
    }

    /**
     * Delegates to makePaymentRedirectUrl, which prefers a configured redirect URI and otherwise
     * builds the default from the package name.
     */
    static RedirectUrl makeRedirectUrl(Context context, ConfigWithoutIntegration.Payments payments) {
        return makePaymentRedirectUrl(context, payments);
    }

    /**
     * Returns a future of the auth payload, starting, reusing or renewing authentication depending
     * on the current state, and installs the resulting authenticated state. Inside the lock a
     * local Either holds on the left a future to hand back as is, and on the right a new
     * authenticated state that still has to be wrapped and installed. The optional callback
     * receives the stopwatch after the returned future completes, whether it succeeded or failed.
     */
    @AnyThread
    @NonNull
    private CompletableFuture<Either<BillingResult, AuthPayload>> authenticateAsync(
            @Nullable Consumer<StartStopWatch> completionCallback) {
        // A stopwatch is only made when a callback will receive it; with no callback nothing is
        // timed.
        final StartStopWatch startStopWatch = completionCallback != null ? new StartStopWatch() : null;
        final Config.Integration.Privonor.Authentication authentication = integration.getAuthentication();
        // Uses the authentication retry profile override from the common config when one is set,
        // otherwise the default profile; the same policy covers both the first authentication and
        // every re-authentication.
        final RetryPolicy retryPolicy = RetryPolicy.fromRetryPolicies(getConfig().getCommon().getRetryPolicies(),
                RetryPolicies::getAuthenticateRetryProfileOverride, RetryProfile::getDefault);
        CompletableFuture<Either<BillingResult, AuthPayload>> result;

        // Holding the lock makes reading the state and installing the new one a single step, so
        // two concurrent callers cannot both start a first authentication from Connected: the
        // second one sees the installed authenticated state and waits on its future.
        synchronized (this) {
            final IBillingConnectionStatePrivonor connectionState = getBillingConnectionStateInternal();
            final Either<CompletableFuture<Either<BillingResult, AuthPayload>>, BillingConnectionStatePrivonor.IAuthenticated> newConnectionState;

            // First authentication is only started from Connected, which is reached after
            // startConnection succeeds or after a failed authentication reverted the state.
            if (connectionState instanceof BillingConnectionStatePrivonor.Connected) {
                final BillingConnectionStatePrivonor.Connected connected = (BillingConnectionStatePrivonor.Connected) connectionState;
                Logger.debug("Performing initial authentication.");
                // Authentication itself is retried per retryPolicy on the pool's executor; each
                // attempt calls AuthenticatorFactory with the integration's authentication
                // settings.
                final CompletableFuture<Either<BillingResult, AuthPayload>> authenticator = FutureUtils.runWithRetry(() -> AuthenticatorFactory.authenticate(authentication, getContext(), threadPool), retryPolicy, threadPool.getExecutorService());
                final Optional<Config.Integration.Privonor.Events> events = Optional.ofNullable(integration.getEvents());
                final PrivonorEventManager eventManager;
                final PrivonorPurchaseManager purchaseManager;

                // With event settings, purchases arrive through an event manager; without them,
                // PrivonorPurchaseManagerInventory pages through the inventory instead and there
                // is no event manager at all.
                if (events.isPresent()) {
                    final Config.Integration.Privonor.Events e = events.get();

                    Logger.debug("Created an event manager:\n\t" +
                                    "DefaultQueryPeriod=%s\n\t" +
                                    "QueryPeriodWhenExpecting=%s\n\t" +
                                    "HandleExternalFreePurchases=%s\n\t" +
                                    "HasCustomListener=%s",
                            e.getDefaultQueryPeriod() != null ? (e.getDefaultQueryPeriod().getPeriodMillis() + "ms") : "off",
                            e.getQueryProfileIfExpectingPurchases() != null
                                    ? StringUtils.format("%dms (timeout=%dms max_tick_count=%s)",
                                    e.getQueryProfileIfExpectingPurchases().getPeriod().getPeriodMillis(),
                                    e.getQueryProfileIfExpectingPurchases().getTimeoutMillis(),
                                    e.getQueryProfileIfExpectingPurchases().getMaxTickCount() > 0L ? e.getQueryProfileIfExpectingPurchases().getMaxTickCount() : "n/a")
                                    : "off",
                            e.isExternalFreePurchaseHandlingEnabled() ? "yes" : "no",
                            e.getEventListener() != null
                    );
                    eventManager = new PrivonorEventManager(getConfig().getCommon(), focusMonitor, threadPool);
                    // When a default query period is configured, it is applied to the new event
                    // manager as an infinite profile under a fixed internal name, so polling at
                    // that period is not ended by anything in this class.
                    if (e.getDefaultQueryPeriod() != null) {
                        eventManager.applyQueryProfile(
                                "__internal_default_query_profile__",
                                EventQueryProfile.createInfinite(e.getDefaultQueryPeriod()));
                    }

                    // Purchases found through events are reported to the client listener one at a
                    // time as OK updates, scheduled on the main thread; failures are only logged
                    // and never reach the listener.
                    purchaseManager = new PrivonorPurchaseManagerEvents(e, eventManager, either -> either.voidFold(
                            Logger::error,
                            purchase -> MainThreadScheduler.schedule(() ->
                                    getListener().onPurchasesUpdated(
                                            BillingResultHelper.OK,
                                            Collections.singletonList(purchase)))));

                    // Pass the events through to the custom listener, if one is set
                    if (e.getEventListener() != null) {
                        // When the custom listener's onEvent returns true, the result is CONSUME;
                        // otherwise an empty result is handed back to the event manager.
                        eventManager.addListener(event -> OptionalUtils.of(
                                e.getEventListener().onEvent(event),
                                () -> PrivonorEventManager.ListenerResult.CONSUME));
                    }
                } else {
                    // No event manager exists on this path, so endConnection and the token wrapper
                    // below find an empty Optional from getEventManager and skip shutdown and
                    // start.
                    eventManager = null;
                    // Pages hold 50 entries; the paging predicate ignores offset and limit and
                    // only asks whether the client has left the authenticated state, reading the
                    // state afresh for each page.
                    purchaseManager = new PrivonorPurchaseManagerInventory(50,
                            (offset, limit, originator) ->
                                    checkIfAuthenticatedForPagedFetcher(offset, limit, getBillingConnectionStateInternal(), originator));
                }

                Logger.debug("Purchase query manager: " + purchaseManager.getClass().getSimpleName());
                // Store the initial authentication and event manager, cover with an error handler
                newConnectionState = Either.right(new BillingConnectionStatePrivonor.Authenticated(
                        connected,
                        FutureUtils.mapLeft(authenticator, result1 -> {
                            // Failure handler of the first authentication: it logs, then on the
                            // main thread reverts to Connected only if the state is still
                            // authenticated, so a later call starts a fresh authentication instead
                            // of reusing the failed future, while a client closed in the meantime
                            // stays closed. The failure itself is passed on unchanged to every
                            // waiter.
                            Logger.errorD("Authentication failed: " + result1.toString());
                            scheduleOnMainThread(() -> {
                                if (getBillingConnectionStateInternal() instanceof BillingConnectionStatePrivonor.IAuthenticated) {
                                    setBillingConnectionState(BillingConnectionStatePrivonor.Connected.getInstance());
                                }
                            });
                            return result1;
                        }, threadPool.getExecutorService()),
                        eventManager,
                        purchaseManager,
                        new PrivonorStoreManager(integration.getAuthentication().getProjectId())));
            } else if (connectionState instanceof BillingConnectionStatePrivonor.IAuthenticated) {
                // Reuse path: an authentication still running is shared with the caller, while a
                // finished one is chained into a re-authentication.
                Logger.debug("Already authenticated, re-using current state (or re-authenticating if needed)");
                final BillingConnectionStatePrivonor.IAuthenticated authenticated = (BillingConnectionStatePrivonor.IAuthenticated) connectionState;
                final CompletableFuture<Either<BillingResult, AuthPayload>> authFuture = authenticated.getAuthFuture();
                // If a previous authentication has finished, re-authenticate on top of its result
                if (authFuture.isDone()) {
                    // flatMapRight only re-authenticates when the previous result was a success,
                    // calling reauthenticate on the authenticator that produced that token; a
                    // previous failure passes through unchanged. withAuthFutureI yields a state
                    // holding the new future, which is wrapped and installed below.
                    newConnectionState = Either.right(authenticated.withAuthFutureI(FutureUtils.flatMapRight(authFuture, authenticatedPayload ->
                            FutureUtils.runWithRetry(
                                    () -> authenticatedPayload.authenticatorWithToken.reauthenticate(
                                            getContext(), threadPool),
                                    retryPolicy, threadPool.getExecutorService()),
                            threadPool.getExecutorService())));
                } else {
                    // Returned as is without touching the state, so every caller arriving during
                    // an authentication waits on the same future and the subsystem initialisation
                    // wrapped around it runs only once.
                    newConnectionState = Either.left(authFuture);
                }
            } else {
                // Any other state, such as Disconnected, Connecting or Closed, fails at once with
                // a wrong-state result naming Connected as the expected state, and the state is
                // left as it is.
                newConnectionState = Either.left(FutureUtils.completedAsLeft(
                        BillingResult.forWrongState("Authentication",
                                BillingConnectionStatePrivonor.Connected.getStaticName(), connectionState)));
            }

            // Only new states reach this lambda. Their auth future is wrapped so that a payload
            // carrying a new token initialises the subsystems before any caller sees success; the
            // wrapped state is then installed and its future returned.
            result = newConnectionState.getLeftOr(authenticated -> {
                // Cover the auth result with a handler to be able to properly await it if one's in progress.
                final BillingConnectionStatePrivonor.IAuthenticated newState = authenticated.withAuthFutureI(
                        FutureUtils.map(authenticated.getAuthFuture(), result1 -> result1.flatMapRight(payload -> {
                            // If the token has changed (new authentication payload), re-init Privonor's subsystems
                            if (payload instanceof AuthPayload.WithNewToken) {
                                // Order of steps: subsystems are initialised first, the store
                                // manager then receives the new token whatever the outcome of that
                                // initialisation, and the event manager (if any) is started last
                                // with the same token. A failed initialisation or event start
                                // turns the whole authentication into a failure even though a
                                // token was obtained.
                                final Either<BillingResult, AuthPayload> initResult = initPrivonor((AuthPayload.WithNewToken) payload,
                                        authentication.getProjectId(),
                                        getConfig().getAnalytics(),
                                        completionCallback != null ? watch -> watch.stop("[Authentication] Initialized Privonor", Logger::verbose) : null);
                                // Update Store
                                authenticated.getStoreManager().updateAuthToken(payload.authenticatorWithToken.authToken);

                                // Initialize the event system
                                return initResult.flatMapRight(authPayload -> authenticated.getEventManager()
                                        .map(mgr -> mgr
                                                .start(authentication.getProjectId(), authPayload.authenticatorWithToken.authToken)
                                                .mapLeft(Error::toBillingResult))
                                        .orElseGet(Either::rightUnit)
                                        .mapRight(v -> authPayload));
                            } else {
                                // Payloads of any other AuthPayload kind skip re-initialisation
                                // and pass through unchanged.
                                return Either.right(payload);
                            }
                        }), threadPool.getExecutorService()));
                // Installed while the lock is still held, so the next caller waits on the wrapped
                // future and therefore also on subsystem initialisation, not on the bare
                // authenticator.
                setBillingConnectionState(newState);

                return newState.getAuthFuture();
            });

            // The timing callback is attached to whichever future is returned, including a shared
            // in-flight one or an immediate wrong-state failure.
            if (completionCallback != null) {
                result = FutureUtils.map(result, r -> {
                    completionCallback.accept(startStopWatch);
                    return r;
                }, threadPool.getExecutorService());
            }
        }

        return result;
    }

    /**
     * Stop predicate for paged fetchers: it returns false, meaning keep fetching, while the given
     * state is authenticated, and returns true with a verbose log naming the originator once it is
     * not. The offset and limit arguments are ignored; they only match the fetcher callback shape.
     */
    @AnyThread
    private static boolean checkIfAuthenticatedForPagedFetcher(
            int unused1, int unused2,
            @NonNull IBillingConnectionStatePrivonor state,
            @NonNull String originator) {
        // Callers pass a freshly read state before each page, so closing the client or losing
        // authentication stops the very next page request.
        if (state.isAuthenticated()) {
            return false;
        }

        Logger.verbose("[%s] Stopping the fetching process due to the connection state not being '%s' anymore",
                originator, BillingConnectionStatePrivonor.Authenticated.getStaticName());

        return true;
    }

    /**
     * Polls the order status for an access token through AsyncRetryScheduler until an invoice
     * reaches a final status. Each attempt yields either the invoice (done), a try-again action
     * (no final status yet) or a terminate action (the status request failed). When the retry
     * policy runs out, the result is a failure with response code 1. An expected invoice ID, when
     * given, limits which invoices count.
     */
    @NonNull
    private static CompletableFuture<Either<BillingResult, Server.OrderStatusInfo.Invoice>> checkInvoiceStatusAsync(
            @NonNull AccessToken accessToken,
            @Nullable Long expectedInvoiceIdOpt,
            boolean sandboxEnabled,
            @Nullable RetryPolicy retryPolicyOpt,
            @Nullable Canceller canceller,
            @NonNull ThreadPool threadPool) {
        Logger.debug("Requesting invoice status (access_token=%s expected_invoice_id=%s)..",
                maskToken(accessToken.getToken()),
                Optional.ofNullable(expectedInvoiceIdOpt).map(String::valueOf).orElse("n/a"));

        // Without a caller policy the default retry profile bounds how many polls are made before
        // giving up.
        final RetryPolicy retryPolicy = retryPolicyOpt != null ? retryPolicyOpt : RetryPolicy.fromProfile(RetryProfile.getDefault());
        // The last received non-final invoice status and how many times in a row it has been received
        final AtomicReference<Pair<InvoicesDataResponse.Status, Integer>> lastKnownInvoiceStatusOpt = new AtomicReference<>();

        // The scheduler's Either of Failure or invoice is mapped at the end: failures become
        // BillingResults, and successful invoices are logged and passed on unchanged.
        return FutureUtils.map(AsyncRetryScheduler.run(
                retryPolicy.withOnExhausted(() -> {
                    // Exhaustion produces response code 1, the same code this class uses for
                    // cancelled payment flows, rather than a separate timeout code.
                    Logger.warn("Were unable to get a final invoice status after multiple attempts, the order was either unexpectedly canceled or got stuck in processing (access_token=%s expected_invoice_id=%s)",
                            maskToken(accessToken.getToken()),
                            Optional.ofNullable(expectedInvoiceIdOpt).map(String::valueOf).orElse("n/a"));
                    return Error.of("Payment flow has been cancelled (token=%s)", accessToken.getToken()).toBillingResult(1);
                }),
                canceller,
                () -> {
                    // Logs each attempt with a masked token so repeated polls can be followed in
                    // debug output.
                    Logger.debug("Trying to acquire invoice status (access_token=%s expected_invoice_id=%s)",
                            maskToken(accessToken.getToken()),
                            Optional.ofNullable(expectedInvoiceIdOpt).map(String::valueOf).orElse("n/a"));
                    // A failed status request ends polling at once with a terminate action, so
                    // this loop does not retry request errors; only a missing final status leads
                    // to another attempt.
                    return FutureUtils.<Error, Server.OrderStatusInfo, Either<Action, Server.OrderStatusInfo.Invoice>>fold(Server.getOrderStatusAsync(
                                    accessToken, sandboxEnabled, threadPool.getExecutorService()),
                            e -> Either.left(Action.forTerminate(Error.of("Failed to fetch invoice status (access_token=%s expected_invoice_id=%s): '%s'",
                                    accessToken.getToken(),
                                    Optional.ofNullable(expectedInvoiceIdOpt).map(String::valueOf).orElse("n/a"), e))),
                            orderStatusInfo -> {
                                // If there were no invoices at this point, consider it as canceled
                                final Collection<Server.OrderStatusInfo.Invoice> invoices = orderStatusInfo.getInvoices().isEmpty() ?
                                        Collections.singletonList(
                                                new Server.OrderStatusInfo.Invoice(InvoicesDataResponse.Status.CANCELED, -1L, null)) :
                                        orderStatusInfo.getInvoices();

                                // Worked example with expected ID 7: invoices [id 5 DONE, id 7
                                // non-final] filter to [id 7], nothing is final, so the loop polls
                                // again; once id 7 is DONE it is returned even though id 5
                                // finished earlier. Without an expected ID, the first invoice in
                                // list order that is CANCELED or has a finished status wins.
                                return Optional.of(invoices.stream()
                                                // Only consider the expected invoice if one was specified
                                                .filter(invoice -> expectedInvoiceIdOpt == null || invoice.getInvoiceId() == expectedInvoiceIdOpt)
                                                .collect(Collectors.toList()))
                                        .flatMap(filteredInvoices -> OptionalUtils.or(
                                                // Check for any of the invoices having a finished status (i.e. the one we're looking for is finished)
                                                filteredInvoices.stream()
                                                        .filter(invoice -> invoice.getStatus() == InvoicesDataResponse.Status.CANCELED || invoice.getStatus().isFinishedStatus())
                                                        .findFirst(),
                                                () -> {
                                                    // The filtered list is empty when the expected ID
                                                    // matches none of the invoices, including the
                                                    // synthetic CANCELED invoice with ID -1 that stands
                                                    // in for an empty invoice list; in that case nothing
                                                    // is recorded and the loop just polls again instead
                                                    // of reporting a cancellation.
                                                    if (filteredInvoices.isEmpty()) {
                                                        return Optional.empty();
                                                    }

                                                    // The last invoice of the filtered list is taken as
                                                    // the current status for logging and repeat
                                                    // counting.
                                                    final InvoicesDataResponse.Status latestStatus = filteredInvoices.get(filteredInvoices.size() - 1).getStatus();

                                                    Logger.debug("Received invoice status: %s (token=%s)",
                                                            latestStatus, maskToken(accessToken.getToken()));

                                                    // Repeat counter: seeing the same status again
                                                    // increments the count, a different status restarts
                                                    // it at 0. For example statuses A, A, B give (A,0),
                                                    // (A,1), (B,0). Polling continues regardless of the
                                                    // count.
                                                    final Pair<InvoicesDataResponse.Status, Integer> lastKnownStatus = lastKnownInvoiceStatusOpt.get();
                                                    // Remember the last known order status
                                                    if (lastKnownStatus != null && lastKnownStatus.first == latestStatus) {
                                                        lastKnownInvoiceStatusOpt.set(Pair.create(
                                                                latestStatus,
                                                                lastKnownStatus.second + 1));
                                                    } else {
                                                        lastKnownInvoiceStatusOpt.set(Pair.create(latestStatus, 0));
                                                    }

                                                    // Both branches return empty, meaning no final
                                                    // invoice yet, which the orElseGet below turns into
                                                    // a try-again action.
                                                    return Optional.empty();
                                                }
                                        ))
                                        .map(Either::<Action, Server.OrderStatusInfo.Invoice>right)
                                        .orElseGet(() -> {
                                            Logger.debug("Waiting on a definitive invoice status, will attempt to query the status again (token=%s last_known_status=%s)",
                                                    maskToken(accessToken.getToken()),
                                                    Optional.ofNullable(lastKnownInvoiceStatusOpt.get()).map(pair -> pair.first.toString()).orElse("n/a"));
                                            // Try querying for the invoice again.
                                            return Either.left(Action.forTryAgain());
                                        });
                            },
                            threadPool.getExecutorService());
                }),
                result -> result
                        .mapLeft(AsyncRetryScheduler.Failure::toBillingResult)
                        .mapRight(invoice -> {
                            // The completed order ID is logged as -1 when the invoice does not
                            // carry one.
                            Logger.debug("Received an invoice status: '%s' (completed_order_id=%d invoice_id=%d expected_invoice_id=%s)",
                                    invoice.getStatus(), invoice.getCompletedOrderId().orElse(-1L), invoice.getInvoiceId(),
                                    Optional.ofNullable(expectedInvoiceIdOpt).map(String::valueOf).orElse("n/a"));
                            return invoice;
                        }),
                threadPool.getExecutorService());
    }

    /**
     * Runs the invoice poll for an order and converts the final invoice into a purchase list: DONE
     * yields a signed purchase, CANCELED a code 1 failure, and any other final status a code 1
     * failure naming that status. Failures from polling or from building the purchase are logged
     * at debug level and passed on unchanged.
     */
    private static CompletableFuture<Either<BillingResult, List<Purchase>>> checkOrderStatusAsync(
            @NonNull OrderInfo orderInfo,
            @Nullable Long expectedInvoiceIdOpt,
            boolean sandboxEnabled,
            @Nullable RetryPolicy retryPolicyOpt,
            @Nullable Canceller canceller,
            @NonNull ThreadPool threadPool) {
        Logger.debug("Requesting order status (order_id=%d sku=%s)..", orderInfo.orderId, orderInfo.skuNe);

        return FutureUtils.map(
                checkInvoiceStatusAsync(orderInfo.accessToken, expectedInvoiceIdOpt, sandboxEnabled, retryPolicyOpt, canceller, threadPool),
                result -> result
                        .flatMapRight(invoice -> {
                            if (Logger.isAllowed(LogLevel.DEBUG)) {
                                Logger.debug("Received an order status from the server: '%s' (order_id=%d completed_order_id=%d sku=%s invoice_id=%d)",
                                        invoice.getStatus(), orderInfo.orderId, invoice.getCompletedOrderId().orElse(-1L), orderInfo.skuNe, invoice.getInvoiceId());
                            }
                            // Only DONE counts as paid; a status that isFinishedStatus accepts but
                            // that is neither DONE nor CANCELED falls through to the failure
                            // below.
                            if (invoice.getStatus() == InvoicesDataResponse.Status.DONE) {
                                return createBillingFlowResult(orderInfo, invoice.getInvoiceId());
                            } else if (invoice.getStatus() == InvoicesDataResponse.Status.CANCELED) {
                                return Either.left(Error.of("Payment flow has been canceled (order_id=%d sku=%s)", orderInfo.orderId, orderInfo.skuNe)
                                        .toBillingResult(1));
                            }

                            return Either.left(Error.of("Payment flow has failed (order_id=%d sku=%s status=%s)", orderInfo.orderId, orderInfo.skuNe, invoice.getStatus())
                                    .toBillingResult(1));
                        })
                        .mapLeft(e -> {
                            if (Logger.isAllowed(LogLevel.DEBUG)) {
                                Logger.debug(e.toString());
                            }
                            return e;
                        }),
                threadPool.getExecutorService());
    }

    /**
     * Builds the single purchase for a finished order, signed with a UUID that
     * Purchase.generateSignature derives from the invoice and order IDs. On success the result is
     * a one-element list; a null signature or any thrown exception becomes a failure, so this
     * method does not throw.
     */
    @NonNull
    private static Either<BillingResult, List<Purchase>> createBillingFlowResult(
            @NonNull OrderInfo orderInfo,
            long invoiceId) {
        try {
            final UUID signature = Purchase.generateSignature(invoiceId, orderInfo.orderId);

            if (signature != null) {
                return Purchase.createForPrivonor(orderInfo.skuNe, signature,
                        invoiceId, orderInfo.orderId,
                        orderInfo.developerPayload, orderInfo.externalTransactionId,
                        orderInfo.obfuscatedAccountId, orderInfo.obfuscatedProfileId,
                        null,
                        null)
                        .mapRight(Collections::singletonList);
            } else {
                return Either.left(Error.of("Failed to generate a signature for a payment result (sku=%s invoice_id=%d order_id=%d)",
                        orderInfo.skuNe, invoiceId, orderInfo.orderId).toBillingResult());
            }
        } catch (Exception e) {
            return Either.left(Error.of("Failed to create a payment result (sku=%s)", orderInfo.skuNe).toBillingResult());
        }
    }

    /**
     * Creates an order for one product on a worker thread and completes the returned future by
     * hand. Request options are assembled from the flow params and the payments and common config,
     * the order is created with quantity 1 through the store manager, and the response becomes the
     * OrderInfo that launchBillingFlow hands to the payment flow. The timing callback only runs
     * for a successful order response.
     */
    @AnyThread
    @NonNull
    private static CompletableFuture<Either<BillingResult, OrderInfo>> createOrderAsync(
            @NonNull BillingFlowParams billingFlowParams,
            @NonNull BillingFlowParams.ProductDetailsParams productDetailsParams,
            @NonNull Context context,
            @NonNull AuthenticatorWithToken authenticatorWithToken,
            @NonNull ConfigWithoutIntegration.Common common,
            @NonNull ConfigWithoutIntegration.Payments payments,
            @NonNull ConfigWithoutIntegration.Payments.Activity activity,
            @NonNull PrivonorStoreManager storeManager,
            @NonNull ThreadPool threadPool,
            @Nullable Consumer<StartStopWatch> completionCallback) {
        final StartStopWatch startStopWatch = completionCallback != null ? new StartStopWatch() : null;
        // Completed from inside the async block below; launchBillingFlow's retry wrapper calls
        // this method again for each attempt, so each attempt gets a new future and a new order
        // request.
        final CompletableFuture<Either<BillingResult, OrderInfo>> result = new CompletableFuture<>();
        final ProductDetails productDetails = productDetailsParams.getProductDetails();

        CompletableFuture.runAsync(() -> {
            Logger.debug("Started creating an order for a product (sku=%s)", productDetails.getProductId());

            // The default redirect uses scheme app and host xpayment. followed by the package
            // name, the same pair makePaymentRedirectUrl falls back to, so both stay consistent
            // when no redirect is configured.
            final String redirectUrl = Optional
                    .ofNullable(payments.getRedirectUrl())
                    .orElseGet(() -> "app://xpayment." + context.getPackageName());
            Logger.debug("Payments redirect URL: " + redirectUrl);
            // Locale resolution: an explicit locale override wins; otherwise the device locale is
            // used, but only when fallback is enabled; otherwise there is no locale and currency,
            // language and country are all sent as null.
            final Optional<LocaleInfo> localeOpt = OptionalUtils.or(
                    common.getLocaleOverride(),
                    () -> OptionalUtils.of(common.isFallbackToDeviceLocale(), LocaleInfo::getDefault));
            // Currency comes only from the locale info's own currency code; language and country
            // come from its Locale, for example a locale en_US gives language en and country US.
            final String currencyCodeOverride = localeOpt.flatMap(LocaleInfo::getCurrencyCode)
                    .map(NonEmptyString::getString)
                    .orElse(null);
            final String localeLanguageOverride = localeOpt.map(LocaleInfo::getLocale).map(Locale::getLanguage).orElse(null);
            final String localeCountryOverride = localeOpt.map(LocaleInfo::getLocale).map(Locale::getCountry).orElse(null);
            Logger.debug("PayStation settings:\n" +
                            "   -> CurrencyCode: %s\n" +
                            "   -> Language: %s",
                    NonEmptyString.of(currencyCodeOverride).map(NonEmptyString::toString).orElse("n/a"),
                    NonEmptyString.of(localeLanguageOverride).map(NonEmptyString::toString).orElse("n/a"));

            // Defaults are read from the lazily created holders in DefaultInstances; the request
            // fields below take either a config value or one of these defaults.
            final UiProjectSetting uiProjectSettingDefaults = DefaultInstances.UiProjectSettings.INSTANCE;
            final MobileSettings mobileSettingsDefaults = DefaultInstances.MobileSettings.INSTANCE;
            final UiMobileProjectSettingHeader mobileProjectSettingHeaderDefaults = DefaultInstances.UiMobileProjectSettingHeader.INSTANCE;
            final UiDesktopProjectSettingHeader desktopProjectSettingHeaderDefaults = DefaultInstances.UiDesktopProjectSettingHeader.INSTANCE;

            final ConfigWithoutIntegration.Payments.Theme theme = payments.getTheme();
            // Each optional value goes through NonEmptyString.of into an Optional, and only
            // present values are added to the custom parameters.
            final Optional<NonEmptyString> customPayload = NonEmptyString.of(payments.getCustomUserId());
            final Optional<NonEmptyString> developerPayload = NonEmptyString.of(billingFlowParams.developerPayload);
            final Optional<NonEmptyString> obfuscatedAccountId = NonEmptyString.of(billingFlowParams.obfuscatedAccountId);
            final Optional<NonEmptyString> obfuscatedProfileId = NonEmptyString.of(billingFlowParams.obfuscatedProfileId);
            final Optional<NonEmptyString> externalInvoiceId = NonEmptyString.of(billingFlowParams.externalTransactionId);
            // A tracking ID that fails to parse is logged and turned into null, which the filter
            // removes, so a bad ID never fails order creation; it is then neither sent as a custom
            // parameter nor as the request's tracking ID.
            final Optional<TrackingId> trackingId = NonEmptyString.of(billingFlowParams.trackingId)
                    .map(parsed -> {
                        try {
                            return TrackingId.parse(parsed.getString());
                        } catch (Exception e) {
                            Logger.error(Error.of("Invalid tracking ID (id=%s):\n  %s",
                                    parsed, e.getMessage()));
                            return null;
                        }
                    })
                    .filter(Objects::nonNull);
            // Custom parameters are only sent if at least one of them is specified
            final Optional<CustomParameters> customParameters = OptionalUtils.of(
                    customPayload.isPresent() || developerPayload.isPresent() || obfuscatedAccountId.isPresent()
                            || obfuscatedProfileId.isPresent() || externalInvoiceId.isPresent() || trackingId.isPresent(),
                    () -> {
                        // The builder only receives present values, and this supplier only runs
                        // when at least one is present, so the sent map holds between one and six
                        // keys.
                        CustomParameters.Builder builder = new CustomParameters.Builder();
                        customPayload.ifPresent(v -> builder.addParam(CustomParams.CUSTOM_USER_ID, new CustomParameters.Value.String(v.getString())));
                        // Attach custom parameters from the developer if any
                        developerPayload.ifPresent(v -> builder.addParam(CustomParams.CUSTOM_PAYLOAD, new CustomParameters.Value.String(v.getString())));
                        obfuscatedAccountId.ifPresent(v -> builder.addParam(CustomParams.CUSTOM_OBFUSCATED_ACCOUNT_ID, new CustomParameters.Value.String(v.getString())));
                        obfuscatedProfileId.ifPresent(v -> builder.addParam(CustomParams.CUSTOM_OBFUSCATED_PROFILE_ID, new CustomParameters.Value.String(v.getString())));
                        externalInvoiceId.ifPresent(v -> builder.addParam(CustomParams.CUSTOM_EXTERNAL_TRANSACTION_ID, new CustomParameters.Value.String(v.getString())));
                        trackingId.ifPresent(v -> builder.addParam(CustomParams.CUSTOM_TRACKING_ID, new CustomParameters.Value.String(v.getValue())));

                        return builder.build();
                    });
            // Only the close button visibility of the mobile header is configurable; the mobile
            // mode, footer and close button icon always come from the defaults.
            final MobileSettings mobileSettings = new MobileSettings(
                    mobileSettingsDefaults.getMode(),
                    new UiMobileProjectSettingHeader(
                            OptionalUtils.fold(Optional.ofNullable(payments.getCloseButton()),
                                    ConfigWithoutIntegration.Payments.CloseButton::isVisible,
                                    // Without an explicit setting, the close button is shown unless custom tabs are used
                                    () -> !Optional.ofNullable(payments.getActivity()).filter(ConfigWithoutIntegration.Payments.Activity::isCustomTabs).isPresent()),
                            mobileProjectSettingHeaderDefaults.getCloseButtonIcon()),
                    mobileSettingsDefaults.getFooter());
            // Desktop settings are only built when logo visibility is configured, and then only
            // the logo flag differs from the default header; otherwise the default project
            // settings' own desktop value is sent.
            final Optional<DesktopSettings> desktopSettings = Optional.ofNullable(payments.isShowLogoEnabled())
                    .map(logoVisibilityOpt -> new DesktopSettings(new UiDesktopProjectSettingHeader(
                            desktopProjectSettingHeaderDefaults.isVisible(),
                            logoVisibilityOpt,
                            desktopProjectSettingHeaderDefaults.getVisibleName(),
                            desktopProjectSettingHeaderDefaults.getVisiblePurchase(),
                            desktopProjectSettingHeaderDefaults.getType(),
                            desktopProjectSettingHeaderDefaults.getCloseButton(),
                            desktopProjectSettingHeaderDefaults.getCloseButtonIcon())));
            // Size and style fall back to the default project settings when the theme leaves them
            // null; every other UI field always comes from the defaults.
            final UiProjectSetting uiProjectSetting = new UiProjectSetting(
                    Optional.ofNullable(theme.getSize()).map(ConfigWithoutIntegration.Payments.Theme::sizeToString).orElseGet(uiProjectSettingDefaults::getSize),
                    Optional.ofNullable(theme.getStyle()).map(ConfigWithoutIntegration.Payments.Theme.Style::toString).orElse(uiProjectSettingDefaults.getTheme()),
                    uiProjectSettingDefaults.getVersion(),
                    desktopSettings.orElseGet(uiProjectSettingDefaults::getDesktop),
                    mobileSettings,
                    uiProjectSettingDefaults.getLicenseUrl(),
                    uiProjectSettingDefaults.getMode(),
                    uiProjectSettingDefaults.getUserAccount(),
                    uiProjectSettingDefaults.getGpQuickPaymentButton());

            // The redirect condition and the timeout in seconds both fall back to 3 when unset,
            // the third argument is always "any", and a null button text is passed on as null.
            final SettingsRedirectPolicy redirectPolicy = new SettingsRedirectPolicy(
                    ConfigWithoutIntegration.Payments.redirectConditionToString(Optional.ofNullable(payments.getRedirectCondition()).orElse(3)),
                    Optional.ofNullable(payments.getRedirectTimeoutSecs()).orElse(3),
                    "any",
                    Optional.ofNullable(payments.getRedirectButtonText()).orElse(null));
            // When present, the external transaction token is sent twice: inside the SDK token
            // settings and as the last argument of the order creation call.
            final Optional<String> externalPaymentIdSolutionOpt = Optional.ofNullable(billingFlowParams.externalTransactionToken);

            // Each of the four activity variants maps to exactly one browser type; the trusted web
            // activity variant's payload is not read here.
            final BrowserType browserType = activity.fold(
                    () -> BrowserType.EXTERNAL,
                    () -> BrowserType.WEB_VIEW,
                    () -> BrowserType.CUSTOM_TABS,
                    trustedWebActivity -> BrowserType.TRUSTED_WEB_ACTIVITY);
            final SDKTokenSettings sdkTokenSettings = new SDKTokenSettings(
                    externalPaymentIdSolutionOpt.orElse(null),
                    browserType);
            Logger.debug("BrowserType: %s (activity=%s)", browserType, activity);
            // The buy button solution is sent only when enabled in the payments config; otherwise
            // that argument is null.
            final PaymentProjectSettings paymentProjectSettings = new PaymentProjectSettings(uiProjectSetting,
                    billingFlowParams.paymentMethodId,
                    redirectUrl,
                    redirectPolicy,
                    billingFlowParams.externalTransactionId,
                    payments.isBuyButtonSolutionEnabled() ?
                            Solution.BuyButton.INSTANCE :
                            null,
                    sdkTokenSettings,
                    payments.isEmailCollectionConsentOptInEnabled());

            // Install source detection may return null, which is sent as is and logged as n/a.
            final InstallSource installSource = InstallSource.detect(context);
            Logger.debug("InstallSource: " + Optional.ofNullable(installSource).map(InstallSource::toString).orElse("n/a"));
            final PaymentOptions paymentOptions = new PaymentOptions(
                    currencyCodeOverride,
                    localeLanguageOverride,
                    localeCountryOverride,
                    common.isSandboxEnabled(),
                    paymentProjectSettings,
                    customParameters.orElse(null),
                    trackingId.orElse(null),
                    installSource);
            // The quantity is always 1; the error branch completes the result with a failure and
            // the response branch with the order info or a SKU failure.
            FutureUtils.voidFold(
                    storeManager.createOrderBySkuAsync(productDetails.getProductId(), paymentOptions, 1L, externalPaymentIdSolutionOpt.orElse(null)),
                    error -> {
                        // Add a hint to the log if the order was rejected with the error code 0401-2000
                        final Optional<String> notesOpt = Optional.of(error.message)
                                .flatMap(e -> OptionalUtils.of(
                                        e.contains("[0401-2000]"),
                                        () -> StringUtils.format(
                                                "This might be related to the fact that the item you're trying to purchase has the `Use transaction's external ID` setting enabled in the Publisher Account," +
                                                        " but you're not specifying the ID via `%s.%s`," +
                                                        " see https://developers.privonor.com/doc/pay-station/references/faq/#faq_payments_q_new_transaction_external_id" +
                                                        " for more information",
                                                BillingFlowParams.class.getSimpleName(),
                                                BillingFlowParams.ProductDetailsParams.class.getSimpleName())));

                        // When the error message contains that bracketed error code, a note about
                        // the item's external transaction ID setting is appended to the log line
                        // only; the returned failure does not include it.
                        Logger.error("Failed to create an order on Privonor (sku=%s): %s%s",
                                productDetails.getProductId(), error, notesOpt.map(note -> " (" + note + ")").orElse(""));
                        // The failure has no explicit response code, so it differs from the code 4
                        // used when the product has no SKU.
                        FutureUtils.completeAsLeft(result, Error.of("Failed to create order for an item (sku=%s): %s",
                                productDetails.getProductId(),
                                error)
                                .toBillingResult());
                    },
                    response -> {
                        // Only a masked token prefix is written to the log.
                        Logger.debug("Successfully created an order on Privonor (sku=%s order_id=%d access_token=%s)",
                                productDetails.getProductId(), response.getOrderId(), maskToken(response.getToken()));

                        if (completionCallback != null) {
                            completionCallback.accept(startStopWatch);
                        }

                        // A non-empty SKU is required to build OrderInfo; otherwise the order,
                        // although already created remotely, is reported as a code 4 failure.
                        OptionalUtils.voidFold(
                                NonEmptyString.of(productDetails.getProductId()),
                                skuNe -> FutureUtils.completeAsRight(result, new OrderInfo(
                                        response.getOrderId(), new AccessToken(response.getToken()),
                                        skuNe,
                                        billingFlowParams.developerPayload,
                                        billingFlowParams.externalTransactionId,
                                        billingFlowParams.obfuscatedAccountId,
                                        billingFlowParams.obfuscatedProfileId,
                                        activity)),
                                () -> FutureUtils.completeAsLeft(result, BillingResult.create(
                                        4,
                                        "Product doesn't have a valid SKU specified")));
                    },
                    threadPool.getExecutorService());
        }, threadPool.getExecutorService());

        // Returned before the async block finishes; callers observe completion only through this
        // future.
        return result;
    }

    /**
     * Wraps the shared catalog future into a per-query mapping: each requested product ID is
     * matched against the fetched items by SKU, converted to ProductDetails, and the final list
     * must be non-empty. The returned QueryProductsDetailsRequest is what queryProductDetailsAsync
     * caches by signature. A failed catalog future passes its failure through without mapping, and
     * the timing callback then does not run.
     */
    @AnyThread
    @NonNull
    private static QueryProductsDetailsRequest createQueryProductsDetailsRequest(
            @NonNull QueryProductDetailsParams params,
            @NonNull CompletableFuture<Either<BillingResult, List<FetchedVirtualItem>>> fetchedVirtualItemsFuture,
            boolean skipNonExistentProducts,
            @NonNull ThreadPool threadPool,
            @Nullable Consumer<StartStopWatch> completionCallback) {
        final StartStopWatch startStopWatch = completionCallback != null ? new StartStopWatch() : null;
        final CompletableFuture<Either<BillingResult, List<ProductDetails>>> result = FutureUtils.map(fetchedVirtualItemsFuture, either1 -> either1
                // Map fetched items or fast fail with the original error
                .flatMapRight(virtualItems -> {
                    // The per-item listing of SKU, type, price as amount;currency and locale is
                    // only built when debug logging is allowed, because it walks the whole
                    // catalog.
                    if (Logger.isAllowed(LogLevel.DEBUG)) {
                        Logger.debug("Fetched %d virtual item(s): [\n%s\n]",
                                virtualItems.size(),
                                ListUtils.reduceToString(virtualItems, item ->
                                        "    -> sku=" + item.getVirtualItem().getSku() +
                                                "|type=" + item.getVirtualItem().getType() +
                                                "|price=" + Optional.ofNullable(item.getVirtualItem().getPrice())
                                                .flatMap(price -> Optional.ofNullable(price.getAmountDecimal())
                                                        .map(amountDecimal -> String.valueOf(amountDecimal) + ";" + price.getCurrencyId()))
                                                .orElse("n/a") +
                                                "|locale=" + item.getLocale().map(Locale::toString).orElse("n/a"),
                                        "\n"));
                    }

                    // The reduction starts from an empty success list; the accumulator appends one
                    // product at a time and the combiner concatenates partial lists from the
                    // parallel split, keeping the leftmost failure. Example: requesting [a, b, c]
                    // with only a and c in the catalog gives [a, c] when skipping is on, or a code
                    // 4 failure for b when it is off. A conversion failure from
                    // fromFetchedVirtualItem also ends up as the result.
                    final Either<BillingResult, List<ProductDetails>> mapped = params.getProductList()
                            .parallelStream()
                            .<Either<BillingResult, List<ProductDetails>>>reduce(
                                    Either.right(Collections.emptyList()),
                                    (either, reqProduct) -> either.flatMapRight(productDetailsList -> virtualItems
                                            .parallelStream()
                                            .filter(item -> TextUtils.equals(item.getVirtualItem().getSku(), reqProduct.getProductId()))
                                            .findFirst()
                                            .map(ProductDetails::fromFetchedVirtualItem)
                                            // Include the item in the successful result
                                            .map(detailsEither -> detailsEither.mapRight(productDetails -> ListUtils.append(productDetailsList, productDetails)))
                                            .orElseGet(() -> {
                                                final String errMsg = StringUtils.format("Requested product (sku=%s) not available", reqProduct.getProductId());

                                                // With skipping on, a missing SKU is logged as a
                                                // warning and the list built so far is kept
                                                // unchanged.
                                                if (skipNonExistentProducts) {
                                                    Logger.warn(errMsg);
                                                    return Either.right(productDetailsList);
                                                }

                                                return Either.left(Error.of(errMsg).toBillingResult(4));
                                            })),
                                    (eitherLeft, eitherLeftRight) -> eitherLeft.flatMapRight(leftList -> eitherLeftRight.mapRight(rightList -> ListUtils.concat(leftList, rightList))))
                            // Fast fail if no requested products could be fetched
                            .flatMapRight(productDetailsList -> {
                                // Applies even when skipping is on: if every requested product is
                                // missing, the result is a code 4 failure listing all requested
                                // IDs rather than an empty success.
                                if (productDetailsList.isEmpty()) {
                                    return Either.left(Error.of("No requested products could be fetched [%s]",
                                            ListUtils.reduceToString(params.getProductList(), QueryProductDetailsParams.Product::getProductId))
                                            .toBillingResult(4));
                                }

                                return Either.right(productDetailsList);
                            });

                    // Reached only when the catalog future succeeded, so the timer stops after
                    // mapping regardless of whether mapping itself succeeded.
                    if (completionCallback != null) {
                        completionCallback.accept(startStopWatch);
                    }

                    return mapped;
                }), threadPool.getExecutorService());

        return new QueryProductsDetailsRequest(result);
    }

    /**
     * Fetches the whole virtual item catalog page by page through PagedFetcher, tagging each item
     * with the locale it was fetched for. Paging stops when the server reports no more items, when
     * shouldCancelCallback returns true before a page, or at the first failed page, which only
     * logs instead of failing the whole call.
     */
    @AnyThread
    @NonNull
    private static CompletableFuture<Either<BillingResult, List<FetchedVirtualItem>>> fetchVirtualItemsAsync(
            int resultMaxCount,
            @Nullable LocaleInfo localeInfo,
            @NonNull BiFunction<Integer, Integer, Boolean> shouldCancelCallback,
            @NonNull PrivonorStoreManager storeManager,
            boolean queryPersonalizedProductsOnly,
            boolean useGeoLocaleFromHeader,
            @NonNull ThreadPool threadPool,
            @Nullable Consumer<StartStopWatch> completionCallback) {
        final StartStopWatch startStopWatch = completionCallback != null ? new StartStopWatch() : null;
        // The page size is clamped to 0..50: for example 200 gives 50, 20 stays 20, and -5 gives
        // 0.
        final int itemsPerPage = Math.max(0, Math.min(resultMaxCount, 50));
        // Language and country come from the optional locale and are sent as null when there is
        // none.
        final String localeLanguage = Optional.ofNullable(localeInfo).map(LocaleInfo::getLocale).map(Locale::getLanguage).orElse(null);
        final String localeCountry = Optional.ofNullable(localeInfo).map(LocaleInfo::getLocale).map(Locale::getCountry).orElse(null);
        Logger.debug("Fetching all virtual items (requested_locale=%s request_geo_locale=%s)", Optional.ofNullable(localeInfo).map(LocaleInfo::toString).orElse("n/a"), useGeoLocaleFromHeader);

        return FutureUtils.map(
                PagedFetcher.<FetchedVirtualItem>fetch(
                        itemsPerPage,
                        threadPool.getExecutorService(),
                        (offset, limit) -> {
                            if (shouldCancelCallback.apply(offset, limit)) {
                                // The caller requested the fetching to stop
                                return CompletableFuture.completedFuture(PagedFetcher.FetchResult.forFinished());
                            }

                            // Argument order differs from the fetcher callback:
                            // queryVirtualItemsAsync takes limit before offset.
                            return FutureUtils.fold(storeManager.queryVirtualItemsAsync(
                                    limit, offset,
                                    localeLanguage,
                                    null,
                                    localeCountry,
                                    useGeoLocaleFromHeader,
                                    queryPersonalizedProductsOnly),
                                    error -> {
                                        // A failed page is logged and reported as finished without
                                        // items, so no further pages are requested.
                                        Logger.errorD(error);
                                        return PagedFetcher.FetchResult.forFinished();
                                    },
                                    result -> {
                                        // Each item's locale is the geo locale returned by the
                                        // server for this page, falling back to the requested
                                        // locale, and is null when neither exists.
                                        final List<FetchedVirtualItem> fetchedItems = result
                                                .getItems()
                                                .stream()
                                                .map(item -> new FetchedVirtualItem(
                                                        item,
                                                        OptionalUtils
                                                                .or(
                                                                        Optional.ofNullable(result.getGeoLocale()), // Get the actual geo-location the items have been fetched for
                                                                        () -> Optional.ofNullable(localeInfo).map(LocaleInfo::getLocale))
                                                                .orElse(null)))
                                                .collect(Collectors.toList());

                                        // hasMore decides whether the fetcher requests another
                                        // page after taking this page's items or finishes with
                                        // them.
                                        if (result.getHasMore()) {
                                            return PagedFetcher.FetchResult.forContinue(fetchedItems);
                                        } else {
                                            return PagedFetcher.FetchResult.forFinished(fetchedItems);
                                        }
                                    },
                                    threadPool.getExecutorService());
                        }),
                optFetchedItems -> {
                    if (completionCallback != null) {
                        completionCallback.accept(startStopWatch);
                    }

                    // An empty Optional from the fetcher becomes a code 4 "No products available"
                    // failure; the timing callback runs before this mapping in both cases.
                    return Either.ofOptional(optFetchedItems, () -> BillingResult.create(4, "No products available"));
                },
                threadPool.getExecutorService());
    }

    /**
     * @see IBillingConnectionStatePrivonor
     */
    @AnyThread
    @NonNull
    private IBillingConnectionStatePrivonor getBillingConnectionStateInternal() {
        // Plain volatile read without locking; callers that need a read and a write to act as one
        // step hold the lock themselves, as authenticateAsync, endConnection and the query methods
        // do.
        return connectionState;
    }

    /**
     * @see #authenticateAsync
     * @see #initPrivonorAnalytics
     */
    @AnyThread
    @NonNull
    private static Either<BillingResult, AuthPayload> initPrivonor(
            @NonNull AuthPayload.WithNewToken payload,
            @NonNull ProjectId projectId,
            @NonNull ConfigWithoutIntegration.Analytics analytics,
            @Nullable Consumer<StartStopWatch> completionCallback) {
        // A stopwatch is only made when a callback will receive it.
        final StartStopWatch startStopWatch = completionCallback != null ? new StartStopWatch() : null;
        final AuthToken authToken = payload.authenticatorWithToken.authToken;

        // Analytics are configured before XInventory.init, and an exception from either step
        // becomes a failure instead of propagating, so authenticateAsync turns it into a failed
        // authentication for every waiter.
        try {
            initPrivonorAnalytics(analytics);

            // The inventory module is initialised with the project ID and the newly obtained
            // token, and authenticateAsync calls this again for each payload carrying a new token.
            XInventory.init(projectId.value, authToken.getToken());
        } catch (Exception e) {
            return Either.left(Error.of(e, "Failed to initialize Privonor subsystems").toBillingResult());
        }

        Logger.verbose("Initialized Privonor subsystems.");
        if (completionCallback != null) {
            completionCallback.accept(startStopWatch);
        }

        // The same payload is returned so the caller can keep chaining on it.
        return Either.right(payload);
    }

    /**
     * Sets the SDK and game engine information used by the analytics of the Privonor modules.
     *
     * @see #initPrivonor
     */
    private static void initPrivonorAnalytics(@NonNull ConfigWithoutIntegration.Analytics analytics) {
        // A missing engine name or version is written as an empty string rather than null.
        final String engine = Optional.ofNullable(analytics.getGameEngine()).orElse("");
        final String engineVersion = Optional.ofNullable(analytics.getGameEngineVersion()).orElse("");

        // The same four values are written to the analytics helpers of the login, store, inventory
        // and payments modules, so all four report the same SDK identity and engine.
        AnalyticsUtils.setSdk("mobile");
        AnalyticsUtils.setSdkVersion("3.0.36");
        AnalyticsUtils.setGameEngine(engine);
        AnalyticsUtils.setGameEngineVersion(engineVersion);

        com.privonor.android.store.util.AnalyticsUtils.setSdk("mobile");
        com.privonor.android.store.util.AnalyticsUtils.setSdkVersion("3.0.36");
        com.privonor.android.store.util.AnalyticsUtils.setGameEngine(engine);
        com.privonor.android.store.util.AnalyticsUtils.setGameEngineVersion(engineVersion);

        com.privonor.android.inventory.util.AnalyticsUtils.setSdk("mobile");
        com.privonor.android.inventory.util.AnalyticsUtils.setSdkVersion("3.0.36");
        com.privonor.android.inventory.util.AnalyticsUtils.setGameEngine(engine);
        com.privonor.android.inventory.util.AnalyticsUtils.setGameEngineVersion(engineVersion);

        com.privonor.android.payments.util.AnalyticsUtils.setSdk("mobile");
        com.privonor.android.payments.util.AnalyticsUtils.setSdkVersion("3.0.36");
        com.privonor.android.payments.util.AnalyticsUtils.setGameEngine(engine);
        com.privonor.android.payments.util.AnalyticsUtils.setGameEngineVersion(engineVersion);
    }

    /**
     * A configured redirect URI supplies scheme and host as they stand; otherwise the scheme is
     * app and the host is xpayment. followed by the package name, which matches the default
     * redirect URL sent by createOrderAsync.
     */
    @NonNull
    private static RedirectUrl makePaymentRedirectUrl(@NonNull Context context, @NonNull ConfigWithoutIntegration.Payments payments) {
        return Optional
                .ofNullable(payments.getRedirectUri())
                .map(uri -> new RedirectUrl(uri.getScheme(), uri.getHost()))
                .orElseGet(() -> new RedirectUrl("app", "xpayment." + context.getPackageName()));
    }

    /**
     * Shortens a token so that its full value doesn't end up in the logs.
     */
    @NonNull
    private static String maskToken(@Nullable String token) {
        // Null tokens and tokens of 8 characters or fewer are fully hidden; longer ones keep their
        // first four characters, so a 12-character token is logged as its first 4 characters
        // followed by ***.
        if (token == null || token.length() <= 8) {
            return "***";
        }

        return token.substring(0, 4) + "***";
    }

    /**
     * Single write point for the state field; the volatile write is seen at once by other threads,
     * but the method takes no lock itself.
     */
    @AnyThread
    private void setBillingConnectionState(@NonNull IBillingConnectionStatePrivonor state) {
        this.connectionState = state;
    }

    /**
     * Reports NOT_SUPPORTED on the main thread without checking the connection state, so it
     * answers even after the client is closed.
     */
    @Override
    @AnyThread
    public void acknowledgePurchase(
            @NonNull AcknowledgePurchaseParams acknowledgePurchaseParams,
            @NonNull AcknowledgePurchaseResponseListener listener) {
        scheduleOnMainThread(() -> listener.onAcknowledgePurchaseResponse(BillingResultHelper.NOT_SUPPORTED));
    }

    /**
     * Consumes a purchase: it authenticates, decodes the purchase token and hands it to the
     * current purchase manager with the consume retry policy. It returns without calling the
     * listener when the client is already closed, and on success the listener receives the
     * caller's original purchase token, not the decoded one.
     */
    @Override
    @AnyThread
    public void consumeAsync(
            @NonNull ConsumeParams params,
            @NonNull ConsumeResponseListener listener) {
        if (getBillingConnectionStateInternal().isClosed()) {
            return;
        }

        final boolean debugEnabled = getConfig().getCommon().isDebugEnabled();
        final StartStopWatch startStopWatch = debugEnabled ? new StartStopWatch() : null;

        // The flattened future combines authentication and consumption, so an authentication
        // failure skips the consume step and goes straight to the listener.
        FutureUtils.ifCompleted(
                FutureUtils.flatMapRight(
                        authenticateAsync(startStopWatch != null ? watch -> watch.stop("[Consume] Authenticated", Logger::verbose) : null),
                        authenticatedPayload -> {
                            // The state is re-read under the lock after authentication, because
                            // the client may have been closed or reverted to Connected while
                            // authentication ran.
                            synchronized (this) {
                                final IBillingConnectionStatePrivonor connectionState = getBillingConnectionStateInternal();

                                if (!(connectionState instanceof BillingConnectionStatePrivonor.IAuthenticated)) {
                                    final BillingResult error = BillingResult.forWrongState("Consume",
                                            BillingConnectionStatePrivonor.IAuthenticated.getStaticName(), connectionState);
                                    // The wrong-state error is only logged when the client is not
                                    // closed; the failure is returned either way.
                                    connectionState.ifNotClosed(() -> Logger.errorD(error.toString()));

                                    return FutureUtils.completedAsLeft(error);
                                }

                                // Three outcomes: a parse error becomes a failure, a parsed but
                                // empty token becomes "A valid purchase token is required for
                                // consumption", and a decoded token goes to the purchase manager.
                                return DecodedPurchaseTokenPrivonor.parse(params.getPurchaseToken()).<CompletableFuture<Either<BillingResult, DecodedPurchaseToken>>>fold(
                                        error -> FutureUtils.completedAsLeft(error.toBillingResult()),
                                        decodedTokenOpt -> OptionalUtils.<DecodedPurchaseTokenPrivonor, CompletableFuture<Either<BillingResult, DecodedPurchaseToken>>>fold(decodedTokenOpt,
                                                decodedToken -> {
                                                    Logger.debug("[Consume] Decoded a purchase token: (%s)", decodedToken);

                                                    // The purchase manager depends on the authentication
                                                    // path: event-based or inventory-based, chosen when
                                                    // the authenticated state was first built.
                                                    return ((BillingConnectionStatePrivonor.IAuthenticated) connectionState)
                                                            .getPurchaseManager()
                                                            .consume(
                                                                    authenticatedPayload.authenticatorWithToken.authToken,
                                                                    params, decodedToken,
                                                                    RetryPolicy.fromRetryPolicies(
                                                                            getConfig().getCommon().getRetryPolicies(),
                                                                            RetryPolicies::getConsumePurchasesRetryProfileOverride,
                                                                            RetryProfile::getDefault),
                                                                    threadPool,
                                                                    startStopWatch != null ? watch -> watch.stop("[Consume] Purchase manager consumption", Logger::verbose) : null);
                                                },
                                                () -> FutureUtils.completedAsLeft(Error.of("A valid purchase token is required for consumption").toBillingResult()))
                                );
                            }
                        },
                        threadPool.getExecutorService()),
                either -> {
                    if (startStopWatch != null) {
                        startStopWatch.stop("[Consume] Total", Logger::verbose);
                    }

                    // The listener runs on the main thread and is skipped if the client was closed
                    // in the meantime.
                    scheduleOnMainThread(() ->
                            getBillingConnectionStateInternal().ifNotClosed(() ->
                                    either.voidFold(
                                            error -> listener.onConsumeResponse(error, null),
                                            token -> listener.onConsumeResponse(BillingResultHelper.OK, params.getPurchaseToken()))));
                },
                threadPool.getExecutorService());
    }

    /**
     * Moves a connecting, connected or authenticated client to Closed, shuts down its event
     * manager if one exists, and then calls shutdownNow on the executor. Closed is final:
     * startConnection refuses to restart from it. On a client that is already closed or never
     * connected the state is left as it is, but shutdownNow is still called.
     */
    @Override
    @AnyThread
    public void endConnection() {
        final ExecutorService executorService;

        synchronized (this) {
            final IBillingConnectionStatePrivonor connectionState = getBillingConnectionStateInternal();

            if (!connectionState.isClosed() && !connectionState.isDisconnected()) {
                // Only authenticated states can own an event manager.
                if (connectionState instanceof BillingConnectionStatePrivonor.IAuthenticated) {
                    ((BillingConnectionStatePrivonor.IAuthenticated) connectionState).getEventManager().ifPresent(PrivonorEventManager::shutdown);
                    Logger.debug("Shutdown the event manager..");
                }

                setBillingConnectionState(BillingConnectionStatePrivonor.Closed.getInstance());
                Logger.debug("Switched to '" + getBillingConnectionStateInternal() + "'");
            }

            // The executor is read inside the lock but shut down after leaving it, so shutdownNow
            // does not run while the client's monitor is held.
            executorService = threadPool.getExecutorService();
        }

        executorService.shutdownNow();
    }

    /**
     * Authenticates, or shares or renews an existing authentication, and passes the token to the
     * callback on the main thread. Unlike the other listener paths, this callback is not wrapped
     * in ifNotClosed.
     */
    @Override
    @AnyThread
    public void getAuthenticationToken(@NonNull IAuthenticationTokenCallback callback) {
        if (getBillingConnectionStateInternal().isClosed()) {
            return;
        }

        final boolean debugEnabled = getConfig().getCommon().isDebugEnabled();
        final StartStopWatch startStopWatch = debugEnabled ? new StartStopWatch() : null;

        FutureUtils.ifCompleted(
                authenticateAsync(startStopWatch != null ? watch -> watch.stop("[GetAuthenticationToken] Authenticated", Logger::verbose) : null),
                authenticatedPayload -> scheduleOnMainThread(() -> authenticatedPayload.voidFold(
                        error -> callback.onAuthenticationTokenReceived(error, null),
                        payload -> callback.onAuthenticationTokenReceived(BillingResultHelper.OK, payload.authenticatorWithToken.authToken))),
                threadPool.getExecutorService());
    }

    /**
     * Always answers NOT_SUPPORTED on the main thread, without checking the connection state.
     */
    @Override
    @AnyThread
    public void getBillingConfigAsync(
            @NonNull GetBillingConfigParams params,
            @NonNull BillingConfigResponseListener listener) {
        scheduleOnMainThread(() -> listener.onBillingConfigResponse(BillingResultHelper.NOT_SUPPORTED, null));
    }

    /**
     * Exposes the internal state through the public interface type, with no lock or copy.
     */
    @Override
    @AnyThread
    @NonNull
    public IBillingConnectionState getBillingConnectionState() {
        return getBillingConnectionStateInternal();
    }

    /**
     * Maps a feature name to a fixed result with no network call and no state check: only "fff" is
     * reported as OK, each other listed name gets its own unsupported result, and any unlisted
     * name gets UNKNOWN_FEATURE.
     */
    @Override
    @AnyThread
    @NonNull
    public BillingResult isFeatureSupported(
            @BillingClient.FeatureType @NonNull String feature) {
        switch (feature) {
            case "subscriptionsUpdate":
                return BillingResultHelper.SUBSCRIPTIONS_UPDATE_UNSUPPORTED;
            case "bbb":
                return BillingResultHelper.INAPP_MESSAGES_UNSUPPORTED;
            case "fff":
                return BillingResultHelper.OK;
            case "ggg":
                return BillingResultHelper.BILLING_CONFIG_UNSUPPORTED;
            case "jjj":
                return BillingResultHelper.ALTERNATE_BILLING_UNSUPPORTED;
            case "priceChangeConfirmation":
                return BillingResultHelper.PRICE_CHANGE_CONFIRMATION_UNSUPPORTED;
            case "subscriptions":
                return BillingResultHelper.SUBSCRIPTIONS_UNSUPPORTED;
        }

        return BillingResultHelper.UNKNOWN_FEATURE;
    }

    /**
     * Starts a one-product purchase and returns OK as soon as the work is scheduled; the actual
     * outcome arrives later through the client listener's onPurchasesUpdated. Steps: authenticate,
     * create an order with retries and optional cancellation, then on the main thread open
     * ProxyActivity with an OrderPaymentFlow that completes an intermediate future, whose value is
     * finally reported along with the completed or cancelled event listeners.
     */
    @Override
    @UiThread
    @NonNull
    public BillingResult launchBillingFlow(
            @NonNull Activity activity,
            @NonNull BillingFlowParams params) {
        // Direct results are only returned for preconditions: a closed client, an empty or
        // multi-item product list, or a flow already cancelled before it starts.
        if (getBillingConnectionStateInternal().isClosed()) {
            return BillingResultHelper.SERVICE_DISCONNECTED;
        }

        final List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = params.productDetailsParamsList;
        if (productDetailsParamsList.isEmpty()) {
            return BillingResultHelper.EMPTY_SKU_LIST;
        }
        // Only single-item purchases are supported
        if (productDetailsParamsList.size() > 1) {
            return BillingResultHelper.MULTI_ITEM_PURCHASES_UNSUPPORTED;
        }

        final ConfigWithoutIntegration.Common common = getConfig().getCommon();
        final ConfigWithoutIntegration.Payments payments = getConfig().getPayments();

        final boolean debugEnabled = common.isDebugEnabled();
        final StartStopWatch startStopWatch = debugEnabled ? new StartStopWatch() : null;

        final boolean sandboxEnabled = common.isSandboxEnabled();
        // Only the single product entry is used from here on.
        final ProductDetails selectedProduct = productDetailsParamsList.get(0).getProductDetails();
        if (Logger.isAllowed(LogLevel.DEBUG)) {
            final Optional<ProductDetails.OneTimePurchaseOfferDetails> oneTimePurchaseOfferDetails = Optional.ofNullable(selectedProduct.getOneTimePurchaseOfferDetails());
            Logger.debug("[LaunchBillingFlow] Sandbox: %b\n\tSku: %s\n\tPrice: %s\n\tCurrency: %s\n\tPriceMicros: %s",
                    sandboxEnabled,
                    selectedProduct.getProductId(),
                    oneTimePurchaseOfferDetails.map(ProductDetails.OneTimePurchaseOfferDetails::getFormattedPrice).orElse("n/a"),
                    oneTimePurchaseOfferDetails.map(ProductDetails.OneTimePurchaseOfferDetails::getPriceCurrencyCode).orElse("n/a"),
                    oneTimePurchaseOfferDetails.map(ProductDetails.OneTimePurchaseOfferDetails::getFullPriceAmountMicros).map(String::valueOf).orElse("n/a"));
        }
        // Used both for a flow cancelled before start and to replace a generic "cancelled" message
        // in the final result, so both name the SKU.
        final Supplier<Error> onPaymentCanceled = () -> Error.of("Payment flow has been cancelled (sku=%s)", selectedProduct.getProductId());
        final BillingFlowCanceller billingFlowCanceller = params.getCanceller();

        // Just return the cancellation result if the flow was already canceled before it has even begun
        if (billingFlowCanceller != null && billingFlowCanceller.isCancelled()) {
            return onPaymentCanceled.get().toBillingResult(1);
        }
        // Bridges the caller's BillingFlowCanceller to an internal Canceller: cancelling the
        // former calls cancel on the latter, which is passed to the order retry loop and to the
        // payment flow. Without a caller canceller, null is passed instead.
        final Canceller canceller = Optional.ofNullable(billingFlowCanceller).map(cancelSignal -> {
            Canceller newCanceller = new Canceller();
            billingFlowCanceller.setCallback(newCanceller::cancel);
            return newCanceller;
        }).orElse(null);

        // Attempt either to re-authenticate or authenticate
        FutureUtils.ifCompleted(
                FutureUtils.flatMapRight(
                        authenticateAsync(startStopWatch != null ? watch -> watch.stop("[LaunchBillingFlow] Authenticated", Logger::verbose) : null),
                        authenticatedPayload -> {
                            // Read once after authentication without the lock; only the store
                            // manager is taken from it for order creation.
                            final IBillingConnectionState connectionState = getBillingConnectionStateInternal();

                            if (connectionState instanceof BillingConnectionStatePrivonor.IAuthenticated) {
                                final BillingConnectionStatePrivonor.IAuthenticated authenticated = (BillingConnectionStatePrivonor.IAuthenticated) connectionState;
                                // The configured activity type may be adjusted for the given
                                // activity, and the result decides the browser type sent with the
                                // order.
                                final ConfigWithoutIntegration.Payments.Activity optimalActivity = ActivityUtils.adjustForOptimalActivity(activity, payments.getActivity());

                                // Create the order, retrying according to the create-order retry policy
                                return FutureUtils.runWithRetry(() -> createOrderAsync(
                                                params, productDetailsParamsList.get(0),
                                                getContext(),
                                                authenticatedPayload.authenticatorWithToken,
                                                common, payments,
                                                optimalActivity,
                                                authenticated.getStoreManager(),
                                                threadPool,
                                                startStopWatch != null ? watch -> watch.stop("[LaunchBillingFlow] Formed an order", Logger::verbose) : null),
                                        RetryPolicy.fromRetryPolicies(
                                                common.getRetryPolicies(),
                                                RetryPolicies::getCreateOrderRetryProfileOverride,
                                                RetryProfile::getDefault),
                                        canceller,
                                        threadPool.getExecutorService());
                            } else {
                                final BillingResult error = BillingResult.forWrongState("LaunchBillingFlow",
                                        BillingConnectionStatePrivonor.IAuthenticated.getStaticName(), connectionState);
                                connectionState.ifNotClosed(() -> Logger.errorD(error.toString()));

                                return FutureUtils.completedAsLeft(error);
                            }
                        },
                        threadPool.getExecutorService()),
                either -> {
                    // Everything after order creation is scheduled on the main thread, where the
                    // payment screen is opened; every path ends by completing intermediateResult.
                    scheduleOnMainThread(() -> {
                        // Present the Pay Station screen:
                        final CompletableFuture<Either<BillingResult, Optional<List<Purchase>>>> intermediateResult =
                                new CompletableFuture<>();
                        final ConfigWithoutIntegration.Payments.EventListeners eventListeners = payments.getEventListeners();

                        either.voidFold(
                                error -> FutureUtils.completeAsLeft(intermediateResult, error),
                                orderInfo -> {
                                    Logger.debug("Created an order for a product (sku=%s order_id=%d access_token=%s)", orderInfo.skuNe, orderInfo.orderId, maskToken(orderInfo.accessToken.getToken()));
                                    // The state is checked again on the main thread because the
                                    // client may have been closed while the order was being
                                    // created.
                                    final IBillingConnectionStatePrivonor connectionState = getBillingConnectionStateInternal();

                                    if (connectionState.isAuthenticated()) {
                                        final PrivonorPurchaseManager purchaseManager = ((BillingConnectionStatePrivonor.IAuthenticated) this.connectionState).getPurchaseManager();
                                        // When a loaded listener is registered, it is wrapped so
                                        // that finishing, failing or aborting the page load each
                                        // call onLoaded on the main thread; other navigation
                                        // events are ignored.
                                        final Optional<NavigationEventManager.IEventListener> navigationEventListener =
                                                Optional
                                                        .ofNullable(eventListeners)
                                                        .flatMap(l -> Optional.ofNullable(l.getLoadedListener()))
                                                        .map(listener -> (NavigationEventManager.IEventListener) payStationEvent -> {
                                                            if (payStationEvent instanceof NavigationEvent.LoadingFinished ||
                                                                    payStationEvent instanceof NavigationEvent.LoadingFailed ||
                                                                    payStationEvent instanceof NavigationEvent.LoadingAborted) {
                                                                scheduleOnMainThread(listener::onLoaded);
                                                            }
                                                        });

                                        try {
                                            // The flow receives intermediateResult and the
                                            // canceller, and whatever it completes that future
                                            // with is what the listener finally sees.
                                            ProxyActivity.open(activity, new OrderPaymentFlow(
                                                    this, orderInfo, navigationEventListener,
                                                    sandboxEnabled,
                                                    payments, eventListeners, common,
                                                    purchaseManager,
                                                    intermediateResult, canceller));
                                        } catch (Exception e) {
                                            // If the proxy activity cannot start, the navigation
                                            // listener is removed again and the flow fails with
                                            // code 6 instead of leaving intermediateResult pending
                                            // forever.
                                            Logger.errorD("Failed to start a proxy activity for payment flow: ", e);
                                            navigationEventListener.ifPresent(NavigationEventManager::removeListener);
                                            FutureUtils.completeAsLeft(intermediateResult,
                                                    BillingResult.create(6, "Failed to start payment flow", e));
                                        }
                                    } else {
                                        // A client that is no longer authenticated on the main
                                        // thread completes the flow with a wrong-state failure.
                                        FutureUtils.completeAsLeft(intermediateResult,
                                                BillingResult.forWrongState("LaunchBillingFlow",
                                                        BillingConnectionStatePrivonor.IAuthenticated.getStaticName(), connectionState));
                                    }
                                });

                        FutureUtils.ifCompleted(
                                intermediateResult,
                                either1 -> {
                                    if (startStopWatch != null) {
                                        startStopWatch.stop("[LaunchBillingFlow] Total", Logger::verbose);
                                    }

                                    // The final report is skipped when the client has been closed
                                    // by then.
                                    scheduleOnMainThread(() -> getBillingConnectionStateInternal().ifNotClosed(() -> either1.voidFold(
                                            error -> {
                                                // A code 1 failure whose debug message equals
                                                // "cancelled" ignoring case is replaced with the
                                                // descriptive cancellation naming the SKU, keeping
                                                // code 1; other failures are reported unchanged.
                                                BillingResult mappedError = error;

                                                // Replace a generic cancellation with a more descriptive one
                                                if (error.getResponseCode() == 1 &&
                                                        error.getDebugMessage().equalsIgnoreCase("cancelled")) {
                                                    mappedError = onPaymentCanceled.get().toBillingResult(error.getResponseCode());
                                                }
                                                getListener().onPurchasesUpdated(mappedError, null);

                                                // The cancelled listener fires for any code 1
                                                // failure, whether or not its message was replaced,
                                                // and only after onPurchasesUpdated has been called.
                                                if (error.getResponseCode() == 1 &&
                                                        eventListeners != null && eventListeners.getCancelledListener() != null) {
                                                    eventListeners.getCancelledListener().onCancelled();
                                                }
                                            },
                                            purchasesOpt -> purchasesOpt.ifPresent(purchases -> {
                                                // An empty Optional success reports nothing at all;
                                                // a present list reports OK first and then fires the
                                                // completed listener.
                                                getListener().onPurchasesUpdated(BillingResultHelper.OK, purchases);

                                                if (eventListeners != null && eventListeners.getCompletedListener() != null) {
                                                    eventListeners.getCompletedListener().onCompleted();
                                                }
                                            }))));
                                },
                                threadPool.getExecutorService());
                    });
                },
                threadPool.getExecutorService());

        return BillingResultHelper.OK;
    }

    /**
     * Token-based variant: the caller already holds a payment token, so no order is created. After
     * authentication a payments intent is built and discarded, then ProxyActivity opens a
     * TokenPaymentFlow that completes with the final invoice and any purchases. Returns OK once
     * scheduled; results arrive through onPurchasesUpdated and the event listeners.
     */
    @Override
    @UiThread
    @NonNull
    public BillingResult launchBillingFlow(@NonNull Activity activity,
                                           @NonNull BillingFlowTokenParams params) {
        if (getBillingConnectionStateInternal().isClosed()) {
            return BillingResultHelper.SERVICE_DISCONNECTED;
        }

        final ConfigWithoutIntegration.Common common = getConfig().getCommon();
        final ConfigWithoutIntegration.Payments payments = getConfig().getPayments();
        final ConfigWithoutIntegration.Payments.EventListeners eventListeners = payments.getEventListeners();

        final boolean debugEnabled = common.isDebugEnabled();
        final StartStopWatch startStopWatch = debugEnabled ? new StartStopWatch() : null;

        final boolean sandboxEnabled = common.isSandboxEnabled();
        final String token = params.getPaymentToken();

        // The token is masked in the log.
        Logger.debug("[LaunchBillingFlow] Sandbox: " + sandboxEnabled + " Token: " + maskToken(token));

        final Supplier<Error> onPaymentCanceled = () -> Error
                .of("Payment flow using token has been cancelled (token=%s)", token);
        final BillingFlowCanceller billingFlowCanceller = params.getCanceller();

        // A flow cancelled before it starts returns code 1 at once, with a message built by
        // onPaymentCanceled.
        if (billingFlowCanceller != null && billingFlowCanceller.isCancelled()) {
            return onPaymentCanceled.get().toBillingResult(1);
        }
        // Same canceller bridge as the product variant: the caller's cancel signal is forwarded to
        // an internal Canceller handed to TokenPaymentFlow.
        final Canceller canceller = Optional.ofNullable(billingFlowCanceller).map(cancelSignal -> {
            Canceller newCanceller = new Canceller();
            billingFlowCanceller.setCallback(newCanceller::cancel);

            return newCanceller;
        }).orElse(null);

        // Attempt either to re-authenticate or authenticate
        FutureUtils.ifCompleted(
                authenticateAsync(startStopWatch != null ? watch -> watch.stop("[LaunchBillingFlow] Authenticated", Logger::verbose) : null),
                either -> {
                    // All post-authentication handling, including an authentication failure, runs
                    // on the main thread.
                    scheduleOnMainThread(() -> {
                        final CompletableFuture<Either<BillingResult, Pair<Server.OrderStatusInfo.Invoice, List<Purchase>>>> intermediateResult =
                                new CompletableFuture<>();

                        either.voidFold(
                                error -> FutureUtils.completeAsLeft(intermediateResult, error),
                                authResult -> {
                                    Logger.debug("[LaunchBillingFlow] Warming up the payments module..");
                                    try {
                                        // Build a throwaway intent to initialize the payments module ahead of time
                                        new XPayments.IntentBuilder(activity)
                                                .accessToken(new AccessToken("dummy"))
                                                .isSandbox(sandboxEnabled)
                                                .setPayStationClosedCallback(r -> {})
                                                .build();
                                    } catch (Exception ignored) {
                                        // Failures here are ignored
                                    }

                                    // The state is checked on the main thread after
                                    // authentication, as it may have been closed in between.
                                    final IBillingConnectionStatePrivonor connectionState = getBillingConnectionStateInternal();

                                    if (connectionState.isAuthenticated()) {
                                        // The caller's payment token is also used as the access
                                        // token for the payment screen.
                                        final AccessToken accessToken = new AccessToken(params.getPaymentToken());
                                        final ConfigWithoutIntegration.Payments.Activity optimalActivity =
                                                ActivityUtils.adjustForOptimalActivity(activity, payments.getActivity());
                                        final Optional<NavigationEventManager.IEventListener> navigationEventListenerOpt =
                                                Optional
                                                        .ofNullable(eventListeners)
                                                        .flatMap(l -> Optional.ofNullable(l.getLoadedListener()))
                                                        .map(listener -> (NavigationEventManager.IEventListener) payStationEvent -> {
                                                            if (payStationEvent instanceof NavigationEvent.LoadingFinished ||
                                                                    payStationEvent instanceof NavigationEvent.LoadingFailed ||
                                                                    payStationEvent instanceof NavigationEvent.LoadingAborted) {
                                                                scheduleOnMainThread(listener::onLoaded);
                                                            }
                                                        });

                                        try {
                                            ProxyActivity.open(activity, new TokenPaymentFlow(
                                                    this,
                                                    token,
                                                    optimalActivity,
                                                    navigationEventListenerOpt,
                                                    payments,
                                                    accessToken,
                                                    sandboxEnabled,
                                                    eventListeners,
                                                    intermediateResult,
                                                    common,
                                                    canceller,
                                                    params,
                                                    onPaymentCanceled));
                                        } catch (Exception e) {
                                            // If the proxy activity cannot start, the navigation
                                            // listener is removed and the flow fails; the failure
                                            // code here comes from Error.toBillingResult rather
                                            // than the explicit 6 of the product variant.
                                            Logger.errorD("Failed to start a proxy activity for payment flow: ", e);
                                            navigationEventListenerOpt.ifPresent(NavigationEventManager::removeListener);
                                            FutureUtils.completeAsLeft(intermediateResult,
                                                    Error.of(e, "Failed to start payment flow").toBillingResult());
                                        }
                                    } else {
                                        // A client no longer authenticated completes the flow with
                                        // a wrong-state failure.
                                        FutureUtils.completeAsLeft(intermediateResult,
                                                BillingResult.forWrongState("LaunchBillingFlow",
                                                        BillingConnectionStatePrivonor.IAuthenticated.getStaticName(), connectionState));
                                    }
                                });

                        FutureUtils.ifCompleted(
                                intermediateResult,
                                either1 -> {
                                    if (startStopWatch != null) {
                                        startStopWatch.stop("[LaunchBillingFlow] Total", Logger::verbose);
                                    }

                                    // Same reporting rules as the product variant: skipped when
                                    // closed, with "cancelled" messages replaced and the cancelled
                                    // listener fired for code 1.
                                    scheduleOnMainThread(() -> getBillingConnectionStateInternal().ifNotClosed(() -> either1.voidFold(
                                            error -> {
                                                BillingResult mappedError = error;

                                                // Replace a generic cancellation with a more descriptive one
                                                if (error.getResponseCode() == 1 &&
                                                        error.getDebugMessage().equalsIgnoreCase("cancelled")) {
                                                    mappedError = onPaymentCanceled.get().toBillingResult(error.getResponseCode());
                                                }
                                                getListener().onPurchasesUpdated(mappedError, null);

                                                if (error.getResponseCode() == 1 &&
                                                        eventListeners != null && eventListeners.getCancelledListener() != null) {
                                                    eventListeners.getCancelledListener().onCancelled();
                                                }
                                            },
                                            result -> {
                                                // A success always carries the final invoice, but
                                                // its purchase list may be empty.
                                                final List<Purchase> successResult = result.second;

                                                // An empty purchase list is not reported to
                                                // onPurchasesUpdated; only an info log with the
                                                // invoice ID is written. The completed listener
                                                // still fires in both cases.
                                                if (!successResult.isEmpty()) {
                                                    getListener().onPurchasesUpdated(BillingResultHelper.OK, successResult);
                                                } else {
                                                    Logger.info("[LaunchBillingFlow] Payment was successful, the result came without a valid order ID and will likely be handled on the developer's backend (invoice_id=%d)",
                                                            result.first.getInvoiceId());
                                                }

                                                if (eventListeners != null && eventListeners.getCompletedListener() != null) {
                                                    eventListeners.getCompletedListener().onCompleted();
                                                }
                                            })));
                                },
                                threadPool.getExecutorService());
                    });
                },
                threadPool.getExecutorService());

        return BillingResultHelper.OK;
    }

    /**
     * Answers a product details query from a catalog that is fetched once and kept in the
     * AuthenticatedWithProducts state, where every query maps it to its own requested products.
     * Concurrent queries with equal signatures share one mapping request tracked by a reference
     * count. Returns without calling the listener when the client is already closed.
     */
    @AnyThread
    @Override
    public void queryProductDetailsAsync(
            @NonNull QueryProductDetailsParams params,
            @NonNull ProductDetailsResponseListener listener) {
        if (getBillingConnectionStateInternal().isClosed()) {
            return;
        }

        final ConfigWithoutIntegration.Common common = getConfig().getCommon();
        final boolean debugEnabled = common.isDebugEnabled();
        final StartStopWatch startStopWatch = debugEnabled ? new StartStopWatch() : null;

        /*
         * Authenticate and fetch the virtual items once, then share the fetched items
         * between the product details requests.
         */
        FutureUtils.voidFold(
                authenticateAsync(startStopWatch != null ? watch -> watch.stop("[QueryProductDetails] Authenticated", Logger::verbose) : null),
                error -> scheduleOnMainThread(() ->
                        getBillingConnectionStateInternal().ifNotClosed(() -> listener.onProductDetailsResponse(error, null))),
                authPayload -> {
                    // The signature is the cache key; two queries share a request only when their
                    // signatures are equal.
                    final QueryProductDetailsParams.Signature signature = params.getSignature();

                    /*
                     * Re-use a pending request with the same signature if there is one,
                     * otherwise create a new one (starting the fetching of the virtual items if needed).
                     */
                    synchronized (this) {
                        // Three cases under the lock: a catalog already fetched or being fetched
                        // is reused; an authenticated state without a catalog starts fetching and
                        // moves to AuthenticatedWithProducts; any other state creates no request,
                        // and the listener then receives a code 6 failure.
                        final IBillingConnectionStatePrivonor connectionState = getBillingConnectionStateInternal();
                        final Optional<Either<BillingConnectionStatePrivonor.AuthenticatedWithProducts, QueryProductsDetailsRequest>> queryResult;

                        // Checked before the plain Authenticated case so that an existing catalog
                        // future is reused rather than fetched again.
                        if (connectionState instanceof BillingConnectionStatePrivonor.AuthenticatedWithProducts) {
                            final BillingConnectionStatePrivonor.AuthenticatedWithProducts authenticatedWithProducts =
                                    (BillingConnectionStatePrivonor.AuthenticatedWithProducts) connectionState;
                            final HashMap<QueryProductDetailsParams.Signature, QueryProductsDetailsRequest> productsRequests =
                                    authenticatedWithProducts.productsRequests;
                            final QueryProductsDetailsRequest existingRequest = productsRequests.get(signature);

                            if (existingRequest != null) {
                                // The shared request is replaced by a copy with a raised count;
                                // its mapping is not run again, and this caller simply waits on
                                // the same future.
                                final QueryProductsDetailsRequest sharedRequest = existingRequest.withIncRefCount();
                                productsRequests.replace(signature, sharedRequest);
                                queryResult = Optional.of(Either.right(sharedRequest));
                                Logger.debug("Found an existing pending request for products details in the cache (signature=%s refCount=%d)", signature, sharedRequest.refCount);
                            } else {
                                // No request for this signature yet: a new one is built below on
                                // top of the existing catalog future.
                                queryResult = Optional.of(Either.left(authenticatedWithProducts));
                                Logger.debug("No existing pending request for products details could be found in the cache (signature=%s)", signature);
                            }
                        } else if (connectionState instanceof BillingConnectionStatePrivonor.Authenticated) {
                            final BillingConnectionStatePrivonor.Authenticated authenticated = (BillingConnectionStatePrivonor.Authenticated) connectionState;
                            // Same locale resolution as createOrderAsync: override first, then the
                            // device locale if fallback is enabled, else none.
                            final Optional<LocaleInfo> localeOpt = OptionalUtils.or(
                                    common.getLocaleOverride(),
                                    () -> OptionalUtils.of(common.isFallbackToDeviceLocale(), LocaleInfo::getDefault));

                            // The catalog fetch is retried per the query-products retry policy,
                            // asks for up to 50 items per page, and stops paging as soon as the
                            // client leaves the authenticated state.
                            final BillingConnectionStatePrivonor.AuthenticatedWithProducts authenticatedWithProducts =
                                    new BillingConnectionStatePrivonor.AuthenticatedWithProducts(authenticated, FutureUtils
                                    .runWithRetry(() -> fetchVirtualItemsAsync(
                                                    50,
                                                    localeOpt.orElse(null),
                                                    (offset, limit) -> checkIfAuthenticatedForPagedFetcher(offset, limit,
                                                            getBillingConnectionStateInternal(), "QueryProductDetails"),
                                                    authenticated.getStoreManager(),
                                                    common.isFetchPersonalizedProductsOnly(),
                                                    common.isUseGeoLocaleOnProductQuery(),
                                                    threadPool,
                                                    startStopWatch != null ?
                                                            watch -> watch.stop("[QueryProductDetails] Fetched virtual items", Logger::verbose) :
                                                            null),
                                            RetryPolicy.fromRetryPolicies(
                                                    common.getRetryPolicies(),
                                                    RetryPolicies::getQueryProductsRetryProfileOverride,
                                                    RetryProfile::getDefault),
                                            threadPool.getExecutorService()));

                            // From here on, queries reuse this catalog future as it completed,
                            // success or failure, for as long as this state stays installed.
                            setBillingConnectionState(authenticatedWithProducts);
                            queryResult = Optional.of(Either.left(authenticatedWithProducts));
                            Logger.debug("Fetching virtual items from the server (request_signature=%s)", signature);
                        } else {
                            // Logged only when the client is not closed; queryResult stays empty
                            // so the listener gets the code 6 failure.
                            connectionState.ifNotClosed(() ->
                                    Logger.debug(MiscUtils.buildWrongConnectionStateErrorMessage("[QueryProductDetails]",
                                            BillingConnectionStatePrivonor.IAuthenticated.getStaticName(), connectionState)));
                            queryResult = Optional.empty();
                        }

                        // Map the fetched items to a product details list and notify the listener once done
                        OptionalUtils.voidFold(
                                queryResult.map(either -> either.getRightOr(authenticatedWithProducts -> {
                                    // Built and cached inside the lock, so a concurrent query with
                                    // the same signature finds it and shares it.
                                    final QueryProductsDetailsRequest newRequest = createQueryProductsDetailsRequest(
                                            params,
                                            authenticatedWithProducts.fetchedVirtualItemsFuture,
                                            common.isSkipNonExistentProductsOnQuery(),
                                            threadPool,
                                            startStopWatch != null ?
                                                    watch -> watch.stop("[QueryProductDetails] Parsed virtual items", Logger::verbose) :
                                                    null);
                                    authenticatedWithProducts.productsRequests.put(params.getSignature(), newRequest);
                                    Logger.debug("Created and cached a new unique product details request (signature=%s)", signature);

                                    return newRequest;
                                })),
                                request -> FutureUtils.ifCompleted(
                                        request.future,
                                        either -> {
                                            // Release the reference to the request, removing it from the cache once unused
                                            synchronized (this) {
                                                // The release happens under the lock and only while
                                                // the state still holds the cache; after a state
                                                // change there is nothing to release.
                                                if (getBillingConnectionStateInternal() instanceof BillingConnectionStatePrivonor.AuthenticatedWithProducts) {
                                                    final HashMap<QueryProductDetailsParams.Signature, QueryProductsDetailsRequest> productsRequests =
                                                            ((BillingConnectionStatePrivonor.AuthenticatedWithProducts) getBillingConnectionStateInternal()).productsRequests;
                                                    final QueryProductsDetailsRequest cachedRequest = productsRequests.get(signature);

                                                    if (cachedRequest != null) {
                                                        // withDecRefCount returns either a copy with a
                                                        // lowered count, which replaces the entry, or an
                                                        // empty Optional, in which case the entry is removed
                                                        // so the next query with this signature builds a
                                                        // fresh request.
                                                        OptionalUtils.voidFold(cachedRequest.withDecRefCount(),
                                                                decrementedRequest -> {
                                                                    productsRequests.replace(signature, decrementedRequest);
                                                                    Logger.debug("Removed reference to the products details request (signature=%s refCount=%d)", signature, decrementedRequest.refCount);
                                                                },
                                                                () -> {
                                                                    productsRequests.remove(signature);
                                                                    Logger.debug("Removed the products details request from the cache (signature=%s)", signature);
                                                                });
                                                    }
                                                }
                                            }
                                            if (startStopWatch != null) {
                                                startStopWatch.stop("[QueryProductDetails] Total", Logger::verbose);
                                            }
                                            // Each caller's own listener is notified, on the main
                                            // thread and only while the client is not closed.
                                            scheduleOnMainThread(() ->
                                                    getBillingConnectionStateInternal().ifNotClosed(() -> either.voidFold(
                                                            error -> listener.onProductDetailsResponse(error, null),
                                                            productDetailsList -> listener.onProductDetailsResponse(BillingResultHelper.OK, productDetailsList))));
                                        },
                                        threadPool.getExecutorService()),
                                () -> scheduleOnMainThread(() -> getBillingConnectionStateInternal().ifNotClosed(() ->
                                        listener.onProductDetailsResponse(BillingResult.create(
                                                6, "Failed to create a product details query request"), null))));
                    }
                },
                threadPool.getExecutorService());
    }

    /**
     * Always NOT_SUPPORTED, delivered on the main thread regardless of the connection state.
     */
    @AnyThread
    @Override
    public void queryPurchaseHistoryAsync(
            @NonNull final QueryPurchaseHistoryParams params,
            @NonNull final PurchaseHistoryResponseListener listener) {
        scheduleOnMainThread(() -> listener.onPurchaseHistoryResponse(BillingResultHelper.NOT_SUPPORTED, null));
    }

    /**
     * Queries owned purchases through the current purchase manager after authentication. A query
     * already in flight is shared, so concurrent callers wait on one fetch, and the listener
     * receives the purchase list on the main thread. Returns without calling the listener when the
     * client is already closed.
     */
    @Override
    @AnyThread
    public void queryPurchasesAsync(
            @NonNull final QueryPurchasesParams params,
            @NonNull final PurchasesResponseListener listener) {
        if (getBillingConnectionStateInternal().isClosed()) {
            return;
        }

        final boolean debugEnabled = getConfig().getCommon().isDebugEnabled();
        final StartStopWatch startStopWatch = debugEnabled ? new StartStopWatch() : null;

        FutureUtils.ifCompleted(
                FutureUtils.flatMapRight(
                        authenticateAsync(startStopWatch != null ? watch -> watch.stop("[QueryPurchases] Authenticated", Logger::verbose) : null),
                        authPayload -> {
                            // The state is re-read under the lock after authentication, since it
                            // may have changed while authentication ran.
                            synchronized (this) {
                                final IBillingConnectionState connectionState = getBillingConnectionStateInternal();

                                if (!(connectionState instanceof BillingConnectionStatePrivonor.IAuthenticated)) {
                                    final Error error = Error.of(MiscUtils.buildWrongConnectionStateErrorMessage("[QueryPurchases]", BillingConnectionStatePrivonor.IAuthenticated.getStaticName(), connectionState));

                                    connectionState.ifNotClosed(() -> Logger.errorD(error));

                                    return FutureUtils.completedAsLeft(error.toBillingResult());
                                }

                                final BillingConnectionStatePrivonor.IAuthenticated authenticated = (BillingConnectionStatePrivonor.IAuthenticated) connectionState;

                                // Shared and new query futures are both mapped to their purchase
                                // list in the same way.
                                return FutureUtils.mapRight(
                                        authenticated
                                                .getPurchasesQueryFuture()
                                                .map(pendingFetch -> {
                                                    Logger.debug("Found a pending purchases fetch request, waiting on it..");
                                                    return pendingFetch;
                                                })
                                                .orElseGet(() -> {
                                                    Logger.debug("No pending purchases fetch request found, creating a new one..");
                                                    // Uses the query-purchases retry policy; the params
                                                    // of the caller that starts the fetch apply to every
                                                    // caller that shares it while it runs.
                                                    final CompletableFuture<Either<BillingResult, PrivonorPurchaseManager.QueryResult>> pendingFetch = authenticated.getPurchaseManager()
                                                            .query(
                                                                    authPayload.authenticatorWithToken.authToken,
                                                                    params,
                                                                    RetryPolicy.fromRetryPolicies(
                                                                            getConfig().getCommon().getRetryPolicies(),
                                                                            RetryPolicies::getQueryPurchasesRetryProfileOverride,
                                                                            RetryProfile::getDefault),
                                                                    threadPool, startStopWatch != null ?
                                                                            watch -> watch.stop("[QueryPurchases] Fetched purchases", Logger::verbose) :
                                                                            null);

                                                    // Stored in the state before returning, so callers
                                                    // arriving afterwards take the shared branch.
                                                    setBillingConnectionState(authenticated.withPurchasesQueryFutureI(pendingFetch));
                                                    // Remove the shared Future once it's done fetching.
                                                    FutureUtils.ifCompleted(
                                                            pendingFetch, result -> {
                                                                // Once this fetch completes, the state's pending
                                                                // query is cleared under the lock, so the next call
                                                                // starts a fresh query instead of receiving a stale
                                                                // result.
                                                                synchronized (this) {
                                                                    if (getBillingConnectionStateInternal() instanceof BillingConnectionStatePrivonor.IAuthenticated) {
                                                                        final BillingConnectionStatePrivonor.IAuthenticated billingConnectionStateInternal = (BillingConnectionStatePrivonor.IAuthenticated) getBillingConnectionStateInternal();

                                                                        billingConnectionStateInternal.getPurchasesQueryFuture().ifPresent(pendingFuture -> {
                                                                            Logger.debug("Removing existing pending purchases fetch request");
                                                                            setBillingConnectionState(billingConnectionStateInternal.withPurchasesQueryFutureI(null));
                                                                        });
                                                                    }
                                                                }
                                                            }, threadPool.getExecutorService());

                                                    return pendingFetch;
                                                }),
                                        PrivonorPurchaseManager.QueryResult::getPurchases,
                                        threadPool.getExecutorService());
                            }
                        },
                        threadPool.getExecutorService()),
                either -> {
                    if (startStopWatch != null) {
                        startStopWatch.stop("[QueryPurchases] Total", Logger::verbose);
                    }

                    scheduleOnMainThread(() ->
                            getBillingConnectionStateInternal().ifNotClosed(() ->
                                    either.voidFold(
                                            error -> listener.onQueryPurchasesResponse(error, null),
                                            purchases -> listener.onQueryPurchasesResponse(BillingResultHelper.OK, purchases))));
                },
                threadPool.getExecutorService());
    }

    /**
     * Initialises the client: from Disconnected it moves to Connecting, then a worker applies
     * domain overrides and browser settings on the main thread before the client becomes Connected
     * and the listener is told. Any other starting state answers the listener with a result
     * describing that state. Unless deferred authentication is enabled, authentication starts
     * right after a successful setup.
     */
    @Override
    @AnyThread
    public void startConnection(@NonNull BillingClientStateListener listener) {
        final ConfigWithoutIntegration.Common common = getConfig().getCommon();
        final StartStopWatch startStopWatch = common.isDebugEnabled() ? new StartStopWatch() : null;

        // Left: the client was not in a disconnected state; right: the result of the initialisation
        final CompletableFuture<Either<Optional<IBillingConnectionStatePrivonor>, Optional<BillingResult>>> result = new CompletableFuture<>();

        // Notify the client after receiving the initialisation result
        FutureUtils.ifCompleted(result, result1 -> result1.voidFold(
                connectionStateOpt -> connectionStateOpt.ifPresent(
                        connectionState -> {
                            // Left branch, the client was not Disconnected: a connected state
                            // answers OK, a connecting one ALREADY_CONNECTING, a closed one
                            // SERVICE_DISCONNECTED, and any remaining state a wrong-state error.
                            if (connectionState.isConnected()) {
                                Logger.warn("Client is already initialized. No need to re-initialize");
                                scheduleOnMainThread(() -> listener.onBillingSetupFinished(BillingResultHelper.OK));
                            } else if (connectionState.isConnecting()) {
                                Logger.warn("Client is already being initialized");
                                scheduleOnMainThread(() -> listener.onBillingSetupFinished(BillingResultHelper.ALREADY_CONNECTING));
                            } else if (connectionState.isClosed()) {
                                Logger.warn("Client has already been disposed of and cannot be re-used, create a new instance instead");
                                scheduleOnMainThread(() -> listener.onBillingSetupFinished(BillingResultHelper.SERVICE_DISCONNECTED));
                            } else {
                                final Error error = Error.of(MiscUtils.buildWrongConnectionStateErrorMessage("Client initialization has been attempted while in a",
                                        BillingConnectionStatePrivonor.Disconnected.getInstance().toString(), connectionState));

                                Logger.warn(error.toString());
                                scheduleOnMainThread(() -> listener.onBillingSetupFinished(error.toBillingResult()));
                            }
                        }),

                resultOpt -> resultOpt.ifPresent(
                        billingResult -> {
                            // Right branch: runs only with a present result; an empty one means
                            // the client was closed during setup, and the listener is then never
                            // called.
                            scheduleOnMainThread(() -> {
                                // Connected is set even for a failed setup, so that endConnection,
                                // which leaves Disconnected and Closed untouched, actually closes
                                // the client and shuts down the executor.
                                setBillingConnectionState(BillingConnectionStatePrivonor.Connected.getInstance());

                                if (startStopWatch != null) {
                                    startStopWatch.stop("[StartConnection] Total", Logger::verbose);
                                }

                                // End the connection if the setup has failed
                                if (billingResult.getResponseCode() != 0) {
                                    endConnection();
                                }

                                // The listener is called after the state change, so calls made
                                // from within it already see Connected, or Closed after a failure.
                                listener.onBillingSetupFinished(billingResult);

                                /* Authenticate right away unless deferred authentication is enabled. */
                                if (billingResult.getResponseCode() == 0 &&
                                        !common.isDeferredAuthenticationEnabled()) {
                                    // The returned future is not kept; the authenticated state it
                                    // installs is what later calls to authenticateAsync reuse.
                                    authenticateAsync(startStopWatch != null ?
                                            watch -> watch.stop("[StartConnection] Authenticated", Logger::verbose) :
                                            null);
                                }
                            });
                        })),
                threadPool.getExecutorService());

        // The lock makes the Disconnected check and the move to Connecting one step, so only one
        // of several concurrent calls starts the setup.
        synchronized (this) {
            if (getBillingConnectionStateInternal().isDisconnected()) {
                Logger.verbose("Client has started the initialization process (version: %s)", "3.0.36");
                setBillingConnectionState(BillingConnectionStatePrivonor.Connecting.getInstance());

                // Setup runs on the pool and checks for Connecting again under the lock, because
                // endConnection may have closed the client after this task was scheduled.
                CompletableFuture.runAsync(() -> {
                    synchronized (this) {
                        if (getBillingConnectionStateInternal().isConnecting()) {
                            final ConfigWithoutIntegration.Payments payments = getConfig().getPayments();
                            // A pair of production and sandbox domain overrides is built only when
                            // at least one of them is set; unset sides are applied as null.
                            final Optional<Pair<Optional<String>, Optional<String>>> newDomainOverridesOpt =
                                    Optional.ofNullable(payments.getDomainOverrideConfig())
                                            .flatMap(domainConfigOverride -> {
                                                final Optional<String> productionOverride = Optional.ofNullable(domainConfigOverride.getProductionDomain());
                                                final Optional<String> sandboxOverride = Optional.ofNullable(domainConfigOverride.getSandboxDomain());

                                                return OptionalUtils.of(
                                                        productionOverride.isPresent() || sandboxOverride.isPresent(),
                                                        () -> Pair.create(productionOverride, sandboxOverride));
                                            });
                            // Completed on the main thread after the overrides are applied, or at
                            // once when there are none; the next step waits on it.
                            final CompletableFuture<Void> newDomainOverridesF = new CompletableFuture<>();

                            OptionalUtils.voidFold(newDomainOverridesOpt,
                                    newDomainOverrides -> scheduleOnMainThread(() -> {
                                        final PayStationDomainConfig newV3LegacyConfig = PayStationDomainConfig.newBuilder()
                                                .setProductionDomain(newDomainOverrides.first.orElse(null))
                                                .setSandboxDomain(newDomainOverrides.second.orElse(null))
                                                .build();
                                        // The same domain config is registered for both payment
                                        // screen versions, V3 and V4.
                                        final CustomDomainConfig newDomainConfig = CustomDomainConfig.newBuilder()
                                                .setDomainConfig(XPayments.PayStationVersion.V3, newV3LegacyConfig)
                                                .setDomainConfig(XPayments.PayStationVersion.V4, newV3LegacyConfig)
                                                .build();

                                        XPayments.setCustomDomainConfig(newDomainConfig);
                                        Logger.debug("Applied domain overrides (production=%s sandbox=%s)",
                                                newDomainOverrides.first.orElse("<default>"),
                                                newDomainOverrides.second.orElse("<default>"));
                                        newDomainOverridesF.complete(null);
                                    }),
                                    () -> newDomainOverridesF.complete(null));

                            FutureUtils.ifCompleted(
                                    FutureUtils
                                            .flatMap(newDomainOverridesF, unused -> {
                                                        final CompletableFuture<Void> fbsFuture = new CompletableFuture<>();

                                                        // Second main-thread step: applies the embedded
                                                        // browser provider settings when that activity type
                                                        // is configured and creates the cache instance; any
                                                        // exception is only logged, so setup still completes
                                                        // with OK.
                                                        scheduleOnMainThread(() -> {
                                                            // Apply the embedded browser settings and initialize the PayStation cache
                                                            try {
                                                                final ConfigWithoutIntegration.Payments.Activity activityType = payments.getActivity();

                                                                if (activityType instanceof ConfigWithoutIntegration.Payments.Activity.EmbeddedBrowser) {
                                                                    final ConfigWithoutIntegration.Payments.Activity.EmbeddedBrowser embeddedBrowser = (ConfigWithoutIntegration.Payments.Activity.EmbeddedBrowser) activityType;

                                                                    BrowserUtils.setUserBlacklistedProviders(embeddedBrowser.getBlacklistedProviders());
                                                                    BrowserUtils.setEmbeddedProviderBlacklistEnabled(embeddedBrowser.isInternalProviderBlacklistEnabled());

                                                                    BrowserUtils.setUserBlacklistedTWAProviders(embeddedBrowser.getBlacklistedTWAProviders());
                                                                    BrowserUtils.setEmbeddedTWAProviderBlacklistEnabled(embeddedBrowser.isInternalTWAProviderBlacklistEnabled());
                                                                    BrowserUtils.setUserProviderWeights(embeddedBrowser.getProviderWeights());
                                                                    BrowserUtils.setUserFallbackToFirstAvailableTWA(embeddedBrowser.isFallbackToFirstAvailableTWAProvider());
                                                                }

                                                                PayStationCache.Companion.getInstance(getContext());
                                                                Logger.debug("Initialized PayStation activity cache");
                                                            } catch (Exception e) {
                                                                Logger.warn(e, "Failed to initialize the PayStation cache");
                                                            }
                                                            fbsFuture.complete(null);
                                                        });

                                                        // Completion of this future completes the setup
                                                        // result with OK.
                                                        return fbsFuture;
                                                    },
                                                    threadPool.getExecutorService()),
                                            unused -> FutureUtils.completeAsRight(result, Optional.of(BillingResultHelper.OK)),
                                            threadPool.getExecutorService());
                        } else {
                            // The state left Connecting before setup began: a Closed client yields
                            // an empty result and no listener call, while any other state yields a
                            // wrong-state failure.
                            final IBillingConnectionStatePrivonor preparedConnectionState = getBillingConnectionStateInternal();

                            FutureUtils.completeAsRight(result, OptionalUtils.of(!preparedConnectionState.isClosed(),
                                    () -> BillingResult.forWrongState("Connecting",
                                            BillingConnectionStatePrivonor.Connecting.getStaticName(), getBillingConnectionStateInternal())));
                        }
                    }
                }, threadPool.getExecutorService());
            } else {
                // The left result carries the state found, which the notification logic above
                // turns into a listener answer.
                FutureUtils.completeAsLeft(result, Optional.of(this.connectionState));
            }
        }
    }

    /**
     * Validates a purchase by decoding its token, reading the original order ID from it and
     * querying that order from the store; PAID or DONE orders are valid. Unlike most operations
     * here it does not authenticate first, so it fails with a wrong-state result unless the client
     * is already authenticated. Returns without calling the listener when the client is already
     * closed.
     */
    @AnyThread
    @Override
    public void validateAsync(
            @NonNull ValidateParams params,
            @NonNull ValidateResponseListener listener) {
        if (getBillingConnectionStateInternal().isClosed()) {
            return;
        }

        final boolean debugEnabled = getConfig().getCommon().isDebugEnabled();
        final StartStopWatch startStopWatch = debugEnabled ? new StartStopWatch() : null;

        // Completed from the worker block below; the listener is wired to it afterwards.
        final CompletableFuture<Either<BillingResult, String/*purchaseToken*/>> result = new CompletableFuture<>();

        /*
         * Validation looks up the original order ID stored in the decoded purchase token
         * and checks that the order is paid or done.
         */
        CompletableFuture.runAsync(() -> DecodedPurchaseTokenPrivonor.parse(params.getPurchaseToken())
                .flatMapRight(decodedTokenOpt -> OptionalUtils.fold(
                        decodedTokenOpt,
                        decodedToken -> Either.ofOptional(
                                decodedToken.getOriginalOrderId(),
                                () -> Error.of("Purchase doesn't have the original order ID associated with it (purchaseToken=%s)",
                                        params.getPurchaseToken())).mapRight(originalOrderId -> Pair.create(originalOrderId, decodedToken)),
                        () -> Either.left(Error.of("A valid purchase token is required for validation"))))

                .voidFold(error -> FutureUtils.completeAsLeft(result, error.toBillingResult()),
                        /*originalOrderIdToDecodedPurchase*/pair -> {
                            final Long originalOrderId = pair.first;
                            final DecodedPurchaseTokenPrivonor decodedToken = pair.second;
                            // The state is read without the lock; only its store manager is used.
                            final IBillingConnectionStatePrivonor connectionState = getBillingConnectionStateInternal();

                            if (connectionState.isAuthenticated()) {
                                try {
                                    final StartStopWatch startStopWatch2 = startStopWatch != null ? new StartStopWatch() : null;
                                    // A store lookup error is logged, and the listener receives a
                                    // generic validation failure naming the purchase token
                                    // instead.
                                    FutureUtils.voidFold(
                                            ((BillingConnectionStatePrivonor.IAuthenticated) connectionState).getStoreManager().queryOrderAsync(originalOrderId),
                                            error -> {
                                                Logger.errorD(error);
                                                FutureUtils.completeAsLeft(
                                                        result,
                                                        Error.of("Failed to validate a purchase (purchaseToken=%s)",
                                                                params.getPurchaseToken())
                                                                .toBillingResult());
                                            },
                                            orderResponse -> {
                                                if (startStopWatch2 != null) {
                                                    startStopWatch2.stop("[Validate] XStore order status", Logger::verbose);
                                                }

                                                // A null order status counts as invalid, as does any
                                                // status other than PAID and DONE; invalid orders
                                                // fail with code 8 naming the SKU and the original
                                                // order ID.
                                                final boolean isOrderValid = Optional.ofNullable(orderResponse.getStatus())
                                                        .filter(status -> status == OrderResponse.Status.PAID || status == OrderResponse.Status.DONE)
                                                        .isPresent();

                                                if (isOrderValid) {
                                                    FutureUtils.completeAsRight(result, params.getPurchaseToken());
                                                } else {
                                                    FutureUtils.completeAsLeft(result,
                                                            Error.of("The specified purchase couldn't be validated (sku=%s originalOrderId=%s)", decodedToken.getSku(), originalOrderId)
                                                                    .toBillingResult(8));
                                                }
                                            },
                                            threadPool.getExecutorService());
                                } catch (Exception e) {
                                    // Exceptions thrown while starting the lookup are turned into
                                    // failures as well, so the result future is completed on this
                                    // path too.
                                    final Error error = Error.of(e, "Failed to validate a purchase (purchaseToken=%s)",
                                            params.getPurchaseToken());

                                    Logger.errorD(error);
                                    FutureUtils.completeAsLeft(result, error.toBillingResult());
                                }
                            } else {
                                // A client that is not authenticated fails with a wrong-state
                                // result rather than starting authentication.
                                FutureUtils.completeAsLeft(result,
                                        BillingResult.forWrongState("Validate",
                                                BillingConnectionStatePrivonor.IAuthenticated.getStaticName(), connectionState));
                            }
                        }),
                threadPool.getExecutorService());

        // The listener is notified on the main thread and only while the client is not closed.
        FutureUtils.ifCompleted(
                result,
                result1 -> {
                    if (startStopWatch != null) {
                        startStopWatch.stop("[Validate] Total", Logger::verbose);
                    }

                    scheduleOnMainThread(() ->
                            getBillingConnectionStateInternal().ifNotClosed(() ->
                                    result1.voidFold(
                                            error -> listener.onValidateResponse(error, null),
                                            purchaseToken -> listener.onValidateResponse(BillingResultHelper.OK, purchaseToken))));
                },
                threadPool.getExecutorService());
    }

    /**
     * Holder classes for default request settings: each INSTANCE is created when its holder class
     * is first used, so only the defaults that are actually read get built.
     */
    @AnyThread
    private static final class DefaultInstances {
        /**
         * Default project UI settings; createOrderAsync takes every field it does not override
         * from here.
         */
        public static final class UiProjectSettings {
            public static final UiProjectSetting INSTANCE = new UiProjectSetting();
        }

        /**
         * Default mobile settings; only their mode and footer are read.
         */
        public static final class MobileSettings {
            public static final com.privonor.android.store.entity.request.payment.MobileSettings INSTANCE = new com.privonor.android.store.entity.request.payment.MobileSettings();
        }

        /**
         * Default mobile header; its close button icon is the only part createOrderAsync reads.
         */
        public static final class UiMobileProjectSettingHeader {
            public static final com.privonor.android.store.entity.request.payment.UiMobileProjectSettingHeader INSTANCE = new com.privonor.android.store.entity.request.payment.UiMobileProjectSettingHeader(true,
                    "cross");
        }

        /**
         * Default desktop header; createOrderAsync copies every field from it except logo
         * visibility.
         */
        public static final class UiDesktopProjectSettingHeader {
            public static final com.privonor.android.store.entity.request.payment.UiDesktopProjectSettingHeader INSTANCE = new com.privonor.android.store.entity.request.payment.UiDesktopProjectSettingHeader(true,
                    true, true, true, "normal", true, "cross");
        }
    }

}
