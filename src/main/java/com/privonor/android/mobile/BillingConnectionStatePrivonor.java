/*
 * Models the Privonor backend connection as a closed family of state classes under
 * IBillingConnectionStatePrivonor. Connecting, Connected, Disconnected and Closed are singletons
 * handed out by getInstance, while Authenticated and AuthenticatedWithProducts are immutable
 * holders whose with* methods return new instances instead of mutating. AuthenticatedWithProducts
 * wraps an Authenticated and forwards every authentication accessor to it, adding a virtual items
 * future and a map of product details requests. IConnected groups Connected with both
 * authenticated states, and IAuthenticated declares the accessors and copy methods that callers
 * use without knowing which of the two they hold. asConnecting lets callers narrow a state to
 * Connecting without an instanceof check.
 */
package com.privonor.android.mobile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Class holding state of {@link PrivonorBillingClient} connection with Privonor backend.
 * This state is a part of {@link BillingConnectionState} class.
 *
 * To check whether a state is {@link Connecting}, use
 * {@link IBillingConnectionStatePrivonor#asConnecting}.
 *
 * @see BillingConnectionState
 */
@AnyThread
final class BillingConnectionStatePrivonor {
    /**
     * Class representing that status of {@link PrivonorBillingClient} initialization process changed
     * from {@link Disconnected} to {@link Connecting}.
     */
    public static final class Connecting
            extends IBillingConnectionStatePrivonor
    {
        /**
         * The JVM initializes this holder once, on the first call to getInstance or getStaticName,
         * so every caller gets the same instance without locking.
         */
        private static final class InstanceHolder {
            /**
             * Unlike the sibling classes, this name is a string literal rather than
             * getSimpleName(), so it does not change if the class is renamed.
             */
            public static final String STATIC_NAME = "Connecting";
            public static final Connecting instance = new Connecting();
        }

        /**
         * Get constant instance of this class.
         * @return instance of {@link Connecting}
         */
        @NonNull
        public static Connecting getInstance() {
            return InstanceHolder.instance;
        }

        /**
         * Get name of this class.
         * @return name of the class
         */
        @NonNull
        public static String getStaticName() {
            return InstanceHolder.STATIC_NAME;
        }

        /**
         * Only the holder can create an instance, so every Connecting value is the single instance
         * returned by getInstance.
         */
        private Connecting() {}

        @Override
        @NonNull
        public Optional<Connecting> asConnecting() {
            // Connecting is the only state whose asConnecting result is present; every other state
            // returns Optional.empty().
            return Optional.of(this);
        }

        @Override
        @NonNull
        public String toString() {
            return getStaticName();
        }
    }

    /**
     * Class representing the fact that {@link PrivonorBillingClient} is connected to Privonor backend
     * and no authentication attempt has been recently made.
     */
    public static final class Connected
            extends IConnected
    {
        /**
         * Same lazy holder pattern as Connecting: one instance, created on first use.
         */
        private static final class InstanceHolder {
            public static final Connected instance = new Connected();
        }

        /**
         * Get constant instance of this class.
         * @return instance of {@link Connected}
         */
        @NonNull
        public static Connected getInstance() {
            return InstanceHolder.instance;
        }

        /**
         * Get name of this class.
         * @return name of the class
         */
        @NonNull
        public static String getStaticName() {
            // Derived from the class itself, so this returns "Connected".
            return Connected.class.getSimpleName();
        }

        /**
         * Private, so getInstance is the only way to obtain a Connected.
         */
        private Connected() {}

        @Override
        @NonNull
        public Optional<Connecting> asConnecting() {
            return Optional.empty();
        }

        @Override
        @NonNull
        public String toString() {
            return Connected.getStaticName();
        }
    }

    /**
     * Class representing an {@link Authenticated} state together with the fetched virtual items
     * and the pending product details requests.
     */
    public static final class AuthenticatedWithProducts
            extends IAuthenticated
    {
        /**
         * Takes every field as given; withAuthenticated uses it to carry the existing future and
         * request map into the new state.
         */
        private AuthenticatedWithProducts(
                @NonNull final Authenticated authenticated,
                @NonNull final CompletableFuture<
                        Either<BillingResult, List<FetchedVirtualItem>>>
                        fetchedVirtualItemsFuture,
                @NonNull final HashMap<QueryProductDetailsParams.Signature,
                                QueryProductsDetailsRequest> productsRequests)
        {
            this.authenticated = authenticated;
            this.fetchedVirtualItemsFuture = fetchedVirtualItemsFuture;
            this.productsRequests = productsRequests;
        }

        /**
         * Starting point for this state: it wraps an existing Authenticated and begins with an
         * empty request map with an initial capacity of 4.
         */
        AuthenticatedWithProducts(
                @NonNull
                final Authenticated authenticated,
                @NonNull
                final CompletableFuture<Either<BillingResult, List<FetchedVirtualItem>>>
                        fetchedVirtualItemsFuture)
        {
            this(authenticated, fetchedVirtualItemsFuture, new HashMap<>(4));
        }

        /**
         * Get name of this class.
         * @return name of the class
         */
        @NonNull
        static public String getStaticName() {
            return AuthenticatedWithProducts.class.getSimpleName();
        }

        /**
         * All authentication data (auth future, managers, purchases query future) lives here and
         * is reached through the delegating overrides below.
         */
        @NonNull
        public final Authenticated authenticated;

        /**
         * Resolves either to a BillingResult on failure or to the fetched virtual items; it is
         * kept unchanged by every with* copy.
         */
        @NonNull
        final CompletableFuture<Either<BillingResult, List<FetchedVirtualItem>>>
                fetchedVirtualItemsFuture;

        /**
         * Keyed by query signature. The map is mutable and withAuthenticated passes the same
         * object to the new state, so entries added through any copy are visible in all later
         * copies.
         */
        @NonNull
        final HashMap<QueryProductDetailsParams.Signature, QueryProductsDetailsRequest>
                productsRequests;

        @Override
        @NonNull
        public Optional<Connecting> asConnecting() {
            return Optional.empty();
        }

        /**
         * This and the following accessors only forward to the wrapped Authenticated, so both
         * authenticated states report the same auth future and managers.
         */
        @NonNull
        @Override
        CompletableFuture<Either<BillingResult, AuthPayload>> getAuthFuture() {
            return authenticated.authFuture;
        }

        @NonNull
        @Override
        Optional<PrivonorEventManager> getEventManager() {
            return authenticated.getEventManager();
        }

        @NonNull
        @Override
        PrivonorPurchaseManager getPurchaseManager() {
            return authenticated.getPurchaseManager();
        }

        @NonNull
        @Override
        public Optional<CompletableFuture<Either<BillingResult, PrivonorPurchaseManager.QueryResult>>>
        getPurchasesQueryFuture()
        {
            return authenticated.getPurchasesQueryFuture();
        }

        @NonNull
        @Override
        PrivonorStoreManager getStoreManager() {
            return authenticated.getStoreManager();
        }

        @NonNull
        @Override
        public String toString() {
            return getStaticName();
        }

        @NonNull
        @Override
        IAuthenticated withAuthFutureI(
                @NonNull final CompletableFuture<Either<BillingResult, AuthPayload>> authFuture)
        {
            // The wrapped Authenticated is rebuilt with the new auth future and then re-wrapped,
            // so the result is still an AuthenticatedWithProducts and keeps its products data.
            return withAuthenticated(authenticated.withAuthFuture(authFuture));
        }

        /**
         * Returns a new wrapper around the given Authenticated that shares this state's virtual
         * items future and request map.
         */
        @NonNull
        public AuthenticatedWithProducts withAuthenticated(@NonNull final Authenticated authenticated) {
            return new AuthenticatedWithProducts(
                    authenticated,
                    fetchedVirtualItemsFuture,
                    productsRequests);
        }

        @NonNull
        @Override
        public IAuthenticated withPurchasesQueryFutureI(
                @Nullable
                final CompletableFuture<Either<BillingResult, PrivonorPurchaseManager.QueryResult>>
                        purchasesQueryFuture)
        {
            // Same rebuild-then-wrap approach as withAuthFutureI, so replacing the purchases query
            // future does not drop the products data.
            return withAuthenticated(authenticated.withPurchasesQueryFuture(purchasesQueryFuture));
        }
    }

    /**
     * Class representing the fact that {@link PrivonorBillingClient} is correctly authenticated and
     * ready to make queries to Privonor's API.
     */
    public static final class Authenticated
            extends IAuthenticated
    {
        /**
         * A newly authenticated state starts with no purchases query in progress, so
         * purchasesQueryFuture is null.
         */
        Authenticated(
                @NonNull
                final Connected connected,
                @NonNull
                final CompletableFuture<Either<BillingResult, AuthPayload>> authFuture,
                @Nullable
                final PrivonorEventManager eventManager,
                @NonNull
                final PrivonorPurchaseManager purchaseManager,
                @NonNull
                final PrivonorStoreManager storeManager)
        {
            this(connected, authFuture, eventManager, purchaseManager, storeManager, null);
        }

        /**
         * Sets every field, including the purchases query future; used by the copy methods so they
         * can carry it over.
         */
        private Authenticated(@NonNull Connected connected,
                @NonNull CompletableFuture<Either<BillingResult, AuthPayload>> authFuture,
                @Nullable PrivonorEventManager eventManager,
                @NonNull PrivonorPurchaseManager purchaseManager,
                @NonNull PrivonorStoreManager storeManager,
                @Nullable
                CompletableFuture<Either<BillingResult, PrivonorPurchaseManager.QueryResult>>
                        purchasesQueryFuture)
        {
            this.connected = connected;
            this.authFuture = authFuture;
            this.eventManager = eventManager;
            this.purchaseManager = purchaseManager;
            this.storeManager = storeManager;
            this.purchasesQueryFuture = purchasesQueryFuture;
        }

        /**
         * Get name of this class.
         * @return name of the class
         */
        @NonNull
        public static String getStaticName() {
            return Authenticated.class.getSimpleName();
        }

        @Override
        @NonNull
        public Optional<Connecting> asConnecting() {
            return Optional.empty();
        }

        /**
         * Future of the authentication request: it resolves to a BillingResult on failure or an
         * AuthPayload on success.
         */
        @NonNull
        final CompletableFuture<Either<BillingResult, AuthPayload>> authFuture;

        /**
         * May be null; getEventManager wraps it in an Optional so callers never see the null.
         */
        @Nullable
        private final PrivonorEventManager eventManager;

        @NonNull
        private final PrivonorPurchaseManager purchaseManager;

        @NonNull
        private final PrivonorStoreManager storeManager;

        /**
         * The Connected singleton from which this authenticated state was built.
         */
        @NonNull
        public final Connected connected;

        /**
         * Null until withPurchasesQueryFuture supplies a future; getPurchasesQueryFuture exposes
         * it as an Optional.
         */
        @Nullable
        public final CompletableFuture<Either<BillingResult, PrivonorPurchaseManager.QueryResult>>
                purchasesQueryFuture;

        @NonNull
        @Override
        CompletableFuture<Either<BillingResult, AuthPayload>> getAuthFuture() {
            return authFuture;
        }

        @NonNull
        @Override
        Optional<PrivonorEventManager> getEventManager() {
            // Returns Optional.empty() when the state was built without an event manager.
            return Optional.ofNullable(eventManager);
        }

        @Override
        @NonNull
        PrivonorPurchaseManager getPurchaseManager() {
            return purchaseManager;
        }

        @NonNull
        @Override
        public Optional<CompletableFuture<Either<BillingResult, PrivonorPurchaseManager.QueryResult>>>
        getPurchasesQueryFuture()
        {
            // Empty until a purchases query future has been attached with
            // withPurchasesQueryFuture.
            return Optional.ofNullable(purchasesQueryFuture);
        }

        @NonNull
        @Override
        PrivonorStoreManager getStoreManager() {
            return storeManager;
        }

        @Override
        @NonNull
        public String toString() {
            return Authenticated.getStaticName();
        }

        /**
         * Copy with only the auth future replaced; the managers, the connected state and any
         * purchases query future are the same objects as in this state.
         */
        @NonNull
        Authenticated withAuthFuture(
                @NonNull
                final CompletableFuture<Either<BillingResult, AuthPayload>> authFuture)
        {
            return new Authenticated(
                    connected,
                    authFuture,
                    eventManager,
                    purchaseManager,
                    storeManager,
                    purchasesQueryFuture);
        }

        /**
         * Lets code that holds an IAuthenticated replace the auth future; for this class the
         * result is always an Authenticated.
         */
        @NonNull
        @Override
        IAuthenticated withAuthFutureI(
                @NonNull
                final CompletableFuture<Either<BillingResult, AuthPayload>> authFuture)
        {
            return withAuthFuture(authFuture);
        }

        @NonNull
        public Authenticated withPurchasesQueryFuture(
                @Nullable
                final CompletableFuture<Either<BillingResult, PrivonorPurchaseManager.QueryResult>>
                        purchasesQueryFuture)
        {
            // Copy with only the purchases query future replaced; passing null makes
            // getPurchasesQueryFuture return empty again.
            return new Authenticated(
                    connected,
                    authFuture,
                    eventManager,
                    purchaseManager,
                    storeManager,
                    purchasesQueryFuture);
        }

        @NonNull
        @Override
        public IAuthenticated withPurchasesQueryFutureI(
                @Nullable
                final CompletableFuture<Either<BillingResult, PrivonorPurchaseManager.QueryResult>>
                        purchasesQueryFuture)
        {
            return withPurchasesQueryFuture(purchasesQueryFuture);
        }
    }

    /**
     * Class representing the fact that {@link PrivonorBillingClient} is disconnected.
     */
    public static final class Disconnected
            extends IBillingConnectionStatePrivonor
    {
        /**
         * Lazy singleton holder, as in the other stateless states.
         */
        private static final class InstanceHolder {
            public static final Disconnected instance = new Disconnected();
        }

        /**
         * Get constant instance of this class.
         * @return instance of {@link Disconnected}
         */
        @NonNull
        public static Disconnected getInstance() {
            return InstanceHolder.instance;
        }

        /**
         * Private, so getInstance is the only way to obtain a Disconnected.
         */
        private Disconnected() {}

        @Override
        @NonNull
        public Optional<Connecting> asConnecting() {
            return Optional.empty();
        }

        @Override
        @NonNull
        public String toString() {
            // Returns the class's simple name, "Disconnected".
            return Disconnected.class.getSimpleName();
        }
    }

    /**
     * Class representing that {@link PrivonorBillingClient} is closed.
     */
    public static final class Closed
            extends IBillingConnectionStatePrivonor
    {
        /**
         * Lazy singleton holder, as in the other stateless states.
         */
        private static final class InstanceHolder {
            public static final Closed instance = new Closed();
        }

        /**
         * Get constant instance of this class.
         * @return instance of {@link Closed}
         */
        @NonNull
        public static Closed getInstance() {
            return InstanceHolder.instance;
        }

        /**
         * Private, so getInstance is the only way to obtain a Closed.
         */
        private Closed() {}

        @Override
        @NonNull
        public Optional<Connecting> asConnecting() {
            return Optional.empty();
        }

        @Override
        @NonNull
        public String toString() {
            // Returns the class's simple name, "Closed".
            return Closed.class.getSimpleName();
        }
    }

    /**
     * Base class common for states representing {@link Connected} and any
     * {@link IAuthenticated} state.
     */
    public static abstract class IConnected
            extends IBillingConnectionStatePrivonor
    {}

    /**
     * Base class common for {@link Authenticated} and {@link AuthenticatedWithProducts}.
     */
    public static abstract class IAuthenticated
            extends IConnected
    {
        /**
         * Static methods are hidden rather than overridden, so IAuthenticated.getStaticName()
         * returns the combined name of both authenticated states, while
         * Authenticated.getStaticName() returns only its own.
         */
        @NonNull
        static public String getStaticName() {
            return Internal.ALL_JOINED_NAMES;
        }

        /**
         * Each authenticated state must expose the auth future; AuthenticatedWithProducts reads it
         * from its wrapped Authenticated.
         */
        @NonNull
        abstract CompletableFuture<Either<BillingResult, AuthPayload>> getAuthFuture();

        @NonNull
        abstract Optional<PrivonorEventManager> getEventManager();

        @NonNull
        abstract PrivonorPurchaseManager getPurchaseManager();

        @NonNull
        public abstract Optional<
                CompletableFuture<Either<BillingResult, PrivonorPurchaseManager.QueryResult>>>
        getPurchasesQueryFuture();

        @NonNull
        abstract
        PrivonorStoreManager getStoreManager();

        /**
         * Each implementation returns a state of its own concrete type, so swapping the auth
         * future never changes which authenticated state the caller holds.
         */
        @NonNull
        abstract
        IAuthenticated withAuthFutureI(
                @NonNull
                final CompletableFuture<Either<BillingResult, AuthPayload>> authFuture);

        /**
         * Public counterpart for the purchases query future; null is accepted and clears it.
         */
        @NonNull
        public abstract IAuthenticated withPurchasesQueryFutureI(
                @Nullable
                final CompletableFuture<Either<BillingResult, PrivonorPurchaseManager.QueryResult>>
                        purchasesQueryFuture);

        /**
         * Built lazily on the first IAuthenticated.getStaticName call, which reads both subclass
         * names in order: Authenticated first, then AuthenticatedWithProducts.
         */
        private static final class Internal {
            public static final List<String> ALL_NAMES = Stream.of(
                    Authenticated.getStaticName(),
                    AuthenticatedWithProducts.getStaticName())
                    .collect(Collectors.toList());

            /**
             * The joined names are wrapped in square brackets by the format string, so the result
             * reads as a list of the two state names.
             */
            public static final String ALL_JOINED_NAMES =
                    String.format("[%s]", ListUtils.reduceToString(ALL_NAMES, ", "));
        }
    }
}
