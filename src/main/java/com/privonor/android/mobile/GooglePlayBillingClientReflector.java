/*
 * Locates Google Play Billing Library classes by name at run time and drives a billing client only
 * through reflection. create looks up the three core client classes, plus the extra classes a
 * FeatureLevel needs, and returns an Error if any is absent. The resulting reflector's connect
 * builds a client through the library's builder, attaches proxy listeners, and completes a future
 * when setup reports back. Every lookup goes through findClass, which resolves names against one
 * class loader cached process-wide by getClassLoader. BillingResult.parse turns a reflected result
 * object into the success flag the setup callback acts on.
 */
package com.privonor.android.mobile;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/** Holds the reflected Google Play Billing classes for a target feature level */
final class GooglePlayBillingClientReflector {
    /** Represents the Google Play Billing feature level for which this reflector is set up for */
    public enum FeatureLevel {
        /**
         * Represents feature level set up for Google Play Billing 6.1
         */
        FEATURE_LEVEL_61(6, 1, 0),
        ;

        /**
         * Version components; toString drops a zero minor or extra part, while toVersionString
         * always keeps all three.
         */
        private final int major, minor, extra;

        FeatureLevel(int major, int minor, int extra) {
            this.major = major;
            this.minor = minor;
            this.extra = extra;
        }

        /**
         * Gets a short string representing this feature level
         *
         * @return A short string representing this feature level
         */
        @NonNull
        @Override
        public String toString() {
            // Trailing zero parts are trimmed: (6, 1, 0) gives "6.1" and (6, 0, 0) gives "6",
            // while (6, 0, 2) keeps all three as "6.0.2" because extra is checked first.
            if (extra != 0) {
                return this.major + "." + this.minor + "." + this.extra;
            } else if (minor != 0) {
                return this.major + "." + this.minor;
            } else {
                return String.valueOf(this.major);
            }
        }

        /**
         * Gets a semantic versioning string from this feature level
         *
         * @return A string of <code>major.minor.extra</code> format a version number represents.
         */
        @NonNull
        public String toVersionString() {
            // Always has three parts, so FEATURE_LEVEL_61 gives "6.1.0"; create puts this into the
            // dependency hint of its error message.
            return this.major + "." + this.minor + "." + this.extra;
        }
    }

    /** Represents a handle to a connected Google Play Billing client */
    public final static class Client {
        /**
         * Opaque instance of the library's BillingClient; connect wraps it here after the setup
         * callback reports success.
         */
        @NonNull
        private final Object billingClient;

        Client(@NonNull Object billingClient) {
            this.billingClient = billingClient;
        }

        /**
         * Gets a handle to a Google Play Billing client
         *
         * @return Google Play Billing client class instance
         */
        @NonNull
        public Object getBillingClient() {
            return this.billingClient;
        }

        /** Disconnects from the Google Play Billing client */
        public void disconnect() {
            try {
                // The method is looked up on the handle's runtime class, and any failure,
                // including a missing method, is swallowed so disconnect never throws.
                this.billingClient.getClass().getMethod("endConnection").invoke(this.billingClient);
            } catch (Exception exception) {
                // Do nothing
            }
        }
    }

    /** Represents reflected billing result */
    public final static class BillingResult {
        /**
         * True only when the reflected response code matched the library's OK constant.
         */
        private final boolean success;

        private BillingResult(boolean success) {
            this.success = success;
        }

        /**
         * Gets whether the billing result is successful or not
         *
         * @return The success status
         */
        public boolean isSuccess() {
            return this.success;
        }

        /**
         * Parses the billing result
         *
         * @param resultHandle Google Play Billing result reflection object handle
         *
         * @return The parsing result
         */
        @NonNull
        public static Either<Error, BillingResult> parse(@NonNull Object resultHandle) {
            // Both the result class and the nested response-code class (binary name with $) must
            // resolve, otherwise the chain falls through to orElseGet and yields a Left; the Pair
            // only carries the two classes into the next step.
            return findClass("BillingResult")
                    .flatMap(billingResultClass -> findClass("BillingClient$BillingResponseCode")
                            .map(billingResponseCodeClass -> Pair.create(billingResultClass, billingResponseCodeClass)))
                    .map(classes -> {
                                final Class<?> billingResultClass = classes.first,
                                        billingResponseCodeClass = classes.second;
                                // Falls back to 0 when the static OK field cannot be read, so a
                                // failed lookup still leaves a value to compare against.
                                int responseCode_OK = 0;
                                try {
                                    responseCode_OK = billingResponseCodeClass.getField("OK").getInt(null);
                                } catch (Exception exception) {
                                    // Do nothing
                                }
                                try {
                                    // Success needs an Integer equal to OK, e.g. a boxed 0 with OK
                                    // read as 0 gives true; any other code or a non-Integer return
                                    // gives a false result rather than an error, and only a failed
                                    // invocation becomes a Left.
                                    final Object responseCode = billingResultClass.getMethod("getResponseCode").invoke(resultHandle);
                                    return Either.<Error, BillingResult>right(new BillingResult(
                                            responseCode instanceof Integer && (Integer) responseCode == responseCode_OK
                                    ));
                                } catch (Exception exception) {
                                    return Either.<Error, BillingResult>left(Error.of(exception, "Failed to get a response code from the " +
                                            "billing result"));
                                }
                            }
                    ).orElseGet(() -> Either.left(Error.of("Reflection couldn't locate a billing result class")));
        }
    }

    /** Represents reflected billing client classes */
    public final static class BillingClientClasses {
        @NonNull
        private final Class<?> billingClientClass;
        @NonNull
        private final Class<?> billingClientStateListenerClass;
        @NonNull
        private final Class<?> purchasesUpdatedListenerClass;

        /**
         * Parameter order is client, purchases-updated listener, state listener, which differs
         * from the field order; create passes its lookups in this parameter order.
         */
        public BillingClientClasses(@NonNull Class<?> billingClientClass,
                                    @NonNull Class<?> purchasesUpdatedListenerClass, @NonNull Class<?> billingClientStateListenerClass) {
            this.billingClientClass = billingClientClass;
            this.purchasesUpdatedListenerClass = purchasesUpdatedListenerClass;
            this.billingClientStateListenerClass = billingClientStateListenerClass;
        }

        /**
         * Gets a google play billing client class
         *
         * @return <code>BillingClient</code> class
         */
        @NonNull
        public Class<?> getBillingClientClass() {
            return this.billingClientClass;
        }

        /**
         * Gets a purchase updated listener class
         *
         * @return <code>PurchasesUpdatedListener</code> class
         */
        @NonNull
        public Class<?> getPurchasesUpdatedListenerClass() {
            return this.purchasesUpdatedListenerClass;
        }

        /**
         * Gets a billing client state listener class
         *
         * @return <code>BillingClientStateListener</code> class
         */
        @NonNull
        public Class<?> getBillingClientStateListenerClass() {
            return this.billingClientStateListenerClass;
        }
    }

    /**
     * Prefix findClass adds to simple class names.
     */
    @NonNull
    private final static String BASE_PACKAGE_NAME = "com.android.billingclient.api";
    /**
     * Shared by every reflector and filled lazily by getClassLoader; once set, it is never
     * replaced.
     */
    @NonNull
    private final static AtomicReference<ClassLoader> classLoader = new AtomicReference<>(null);
    /**
     * Extra feature-level classes keyed by Class.getSimpleName, e.g. "BillingConfig" for
     * FEATURE_LEVEL_61.
     */
    @NonNull
    private final Map<String, Class<?>> additionalClasses;
    @NonNull
    private final BillingClientClasses billingClientClasses;
    @NonNull
    private final FeatureLevel featureLevel;

    private GooglePlayBillingClientReflector(@NonNull FeatureLevel featureLevel, @NonNull BillingClientClasses billingClientClasses,
                                             @NonNull Map<String, Class<?>> additionalClasses) {
        this.featureLevel = featureLevel;
        this.billingClientClasses = billingClientClasses;
        this.additionalClasses = additionalClasses;
    }

    /**
     * Finds a class by name or its fully-qualified name
     *
     * @param className Class's simple or fully-qualified name
     *
     * @return <code>Class</code> instance
     */
    @AnyThread
    @NonNull
    public static Optional<Class<?>> findClass(@NonNull String className) {
        // TextUtils.isEmpty treats null and "" alike, so both return empty without a lookup. A
        // name starting with "com." is used as given; any other name, such as "BillingResult",
        // becomes "com.android.billingclient.api.BillingResult", and nested names like
        // "BillingClient$BillingResponseCode" keep their $ form.
        if (TextUtils.isEmpty(className)) {
            return Optional.empty();
        } else if (!className.startsWith("com.") && !className.startsWith(BASE_PACKAGE_NAME)) {
            className = BASE_PACKAGE_NAME + "." + className;
        }
        try {
            // Passing false loads the class without running its static initializers; only
            // ClassNotFoundException maps to empty, and other throwables such as linkage errors
            // propagate to the caller.
            return Optional.of(Class.forName(className, false, getClassLoader()));
        } catch (ClassNotFoundException exception) {
            return Optional.empty();
        }
    }

    /**
     * Creates a Google Play Billing client reflection helper
     *
     * @param targetFeatureLevel A target Google Play Billing feature level
     *
     * @return The resulting reflection helper
     */
    @AnyThread
    @NonNull
    public static Either<Error, GooglePlayBillingClientReflector> create(@NonNull FeatureLevel targetFeatureLevel) {
        // The three core lookups are nested flatMaps, so the first missing class stops the chain
        // and Either.ofOptional substitutes the linking error.
        return Either.ofOptional(
                findClass("BillingClient")
                        .flatMap(clientClass -> findClass("PurchasesUpdatedListener")
                                .flatMap(purchasesUpdatedListenerClass -> findClass("BillingClientStateListener")
                                        .map(billingClientStateListenerClass -> new BillingClientClasses(clientClass,
                                                purchasesUpdatedListenerClass, billingClientStateListenerClass)))),
                () -> Error.of("Google Play Billing is not linked (make sure that it's linked via 'implementation' in your " +
                        "Gradle build script and" + "not stripped away by ProGuard or R8)")
        ).flatMapRight(billingClientClasses -> {
                    final List<? extends Class<?>> additionalClasses;
                    // Each feature level lists the extra classes it requires; a null list marks
                    // that at least one of them was not found.
                    switch (targetFeatureLevel) {
                        case FEATURE_LEVEL_61:
                            // All three classes must resolve; any miss empties the Optional, and
                            // orElse turns that into null.
                            additionalClasses = findClass("GetBillingConfigParams")
                                    .flatMap(getBillingConfigParamsClass -> findClass("BillingConfigResponseListener")
                                            .flatMap(billingConfigResponseListenerClass -> findClass("BillingConfig")
                                                    .map(billingConfigClass -> TripleLists.<Class<?>>asList(getBillingConfigParamsClass,
                                                            billingConfigResponseListenerClass, billingConfigClass))))
                                    .orElse(null);
                            break;
                        default:
                            // A level with no extra requirements gets an empty list and always
                            // succeeds.
                            additionalClasses = Collections.emptyList();
                            break;
                    }
                    if (additionalClasses == null) {
                        // The two arguments supply the short and full forms of the level, e.g.
                        // "6.1" via toString and "6.1.0" via toVersionString.
                        return Either.left(Error.of("The linked Google Play Billing doesn't support feature level %s (make " +
                                "sure at least 'com.android.billingclient:billing:%s' is added as a dependency to your Gradle build " +
                                "script)", targetFeatureLevel, targetFeatureLevel.toVersionString()));
                    } else {
                        // Collectors.toMap throws on duplicate keys, so each class in a level's
                        // list needs a distinct simple name; the three 6.1 names differ.
                        return Either.right(new GooglePlayBillingClientReflector(targetFeatureLevel, billingClientClasses,
                                additionalClasses.stream().collect(Collectors.toMap(Class::getSimpleName, additionalClass -> additionalClass))));
                    }
                }
        );
    }

    /**
     * Gets an optimal class loader
     *
     * @return The optimal class loader
     */
    @AnyThread
    @NonNull
    public static ClassLoader getClassLoader() {
        // Lazy, lock-free setup: this class's own loader is preferred, and the current thread's
        // context loader is used only when that is null.
        ClassLoader resultClassLoader = classLoader.get();
        if (resultClassLoader == null) {
            final ClassLoader classLoader1 = GooglePlayBillingClientReflector.class.getClassLoader();
            resultClassLoader = classLoader1 != null ? classLoader1 : Thread.currentThread().getContextClassLoader();

            // If another thread stored a loader first, its value is returned instead, so every
            // caller ends up with the same loader.
            if (!classLoader.compareAndSet(null, resultClassLoader)) {
                // Return the reference that was changed by another thread
                resultClassLoader = classLoader.get();
            }
        }
        // Throws NullPointerException only when both candidate loaders were null.
        return Objects.requireNonNull(resultClassLoader);
    }

    /**
     * Gets a Google Play Billing client reflection object handle asynchronously
     *
     * @param context Android context instance
     *
     * @return The resulting Google Play Billing client handle object
     */
    @AnyThread
    @NonNull
    public CompletableFuture<Either<Error, Client>> connect(@NonNull Context context) {
        // Returned at once; it is completed later from the state listener proxy, or before
        // returning if a reflective step fails.
        final CompletableFuture<Either<Error, Client>> future = new CompletableFuture<>();
        try {
            final ClassLoader classLoader = getClassLoader();
            // Static newBuilder(Context) on BillingClient, so the receiver passed to invoke is
            // null.
            Object clientBuilderHandle = this.billingClientClasses.getBillingClientClass().getMethod("newBuilder",
                    Context.class).invoke(null, context);

            // Use a no-op purchases updated listener
            final Object purchasesUpdatedListenerProxy = ReflectionProxyUtils.newNoOpProxy(
                    classLoader, this.billingClientClasses.getPurchasesUpdatedListenerClass()
            );

            // Builder methods are resolved on the builder's runtime class, and setListener must
            // take exactly the listener interface type found by create.
            Objects.requireNonNull(clientBuilderHandle);
            final Class<?> clientBuilderClass = clientBuilderHandle.getClass();
            clientBuilderClass.getMethod("setListener", this.billingClientClasses.getPurchasesUpdatedListenerClass()).invoke(
                    clientBuilderHandle, purchasesUpdatedListenerProxy
            );

            // Enable automatic service reconnection
            try {
                // Optional step: any failure, such as the method not existing in the linked
                // library, is ignored and the build continues.
                clientBuilderClass.getMethod("enableAutoServiceReconnection").invoke(clientBuilderHandle);
            } catch (Exception ignored) {
                // Do nothing
            }

            try {
                // If the PendingPurchasesParams class exists, pending purchases are enabled
                // through a params object built with enableOneTimeProducts; otherwise the
                // no-argument enablePendingPurchases is called.
                final Optional<Class<?>> pendingPurchasesParamsClassOpt = findClass("PendingPurchasesParams");
                if (pendingPurchasesParamsClassOpt.isPresent()) {
                    // Enable pending purchases
                    final Class<?> pendingPurchasesParamsClass = pendingPurchasesParamsClassOpt.get();
                    final Object pendingPurchasesParamsBuilder = pendingPurchasesParamsClass.getMethod(
                            "newBuilder").invoke(null);
                    Objects.requireNonNull(pendingPurchasesParamsBuilder);
                    final Class<?> pendingPurchasesParamsBuilderClass = pendingPurchasesParamsBuilder.getClass();
                    pendingPurchasesParamsBuilderClass.getMethod("enableOneTimeProducts").invoke(pendingPurchasesParamsBuilder);
                    final Object pendingPurchasesParams = pendingPurchasesParamsBuilderClass.getMethod("build").invoke(
                            pendingPurchasesParamsBuilder
                    );
                    Objects.requireNonNull(pendingPurchasesParams);
                    clientBuilderClass.getMethod("enablePendingPurchases", pendingPurchasesParamsClass).invoke(
                            clientBuilderHandle, pendingPurchasesParams
                    );
                } else {
                    clientBuilderClass.getMethod("enablePendingPurchases").invoke(clientBuilderHandle);
                }
            } catch (Exception exception) {
                // A failure in the pending-purchases block is logged and the connection proceeds;
                // only if logging itself throws does the future fail and connect return early.
                try {
                    Logger.errorD(Error.of(exception));
                } catch (Exception loggingException) {
                    FutureUtils.completeAsLeft(future, Error.of(loggingException, "Failed to connect to Google Play Billing services"));
                    return future;
                }
            }
            // The built client is captured by the setup handler below and wrapped in a Client on
            // success.
            final Object clientHandle = clientBuilderClass.getMethod("build").invoke(clientBuilderHandle);
            Objects.requireNonNull(clientHandle);
            final Object stateListenerProxy = ReflectionProxyUtils.newVoidListenerProxy(
                    classLoader, this.billingClientClasses.getBillingClientStateListenerClass(),
                    new HashMap<String, ReflectionProxyUtils.VoidMethodHandler>() {{
                        // Expects the billing result as the first argument; it is parsed
                        // reflectively, and only a success result completes the future with a
                        // Client.
                        put("onBillingSetupFinished", (proxy, method, args1) -> {
                            if (args1 != null && args1.length > 0) {
                                BillingResult.parse(args1[0]).voidFold(
                                        error -> FutureUtils.completeAsLeft(future, error),
                                        billingResult -> {
                                            if (billingResult.isSuccess()) {
                                                FutureUtils.completeAsRight(future, new Client(clientHandle));
                                            } else {
                                                FutureUtils.completeAsError(future, "Failed to connect to Google Play services");
                                            }
                                        }
                                );
                            } else {
                                // Setup callbacks with no arguments cannot be judged, so they fail
                                // the future.
                                FutureUtils.completeAsError(future, "Unexpected Google Play Billing connection response signature");
                            }

                        });
                        // Fails the future only if setup has not already completed it, so a
                        // disconnect after a successful setup leaves the returned result
                        // unchanged.
                        put("onBillingServiceDisconnected", (proxy, method, args1) -> {
                            if (!future.isDone()) {
                                FutureUtils.completeAsLeft(future, Error.of("Google Play Billing services have disconnected"));
                            }
                        });
                    }}
            );
            Objects.requireNonNull(stateListenerProxy);
            // startConnection begins asynchronous setup on the built client, and the outcome
            // arrives through one of the proxy handlers above.
            this.billingClientClasses.getBillingClientClass().getMethod("startConnection", this.billingClientClasses.getBillingClientStateListenerClass()).invoke(
                    clientHandle, stateListenerProxy
            );
        } catch (Exception exception) {
            // Any reflective or null-check failure, including one from startConnection itself,
            // completes the future with a Left instead of throwing.
            FutureUtils.completeAsLeft(future, Error.of(exception, "Failed to connect to Google Play Billing services"));
        }
        return future;
    }

    /**
     * Gets the reflected additional class set, i.e. classes that were found by their names and belong to the linked Google
     * Play Billing
     *
     * @return The additional class set
     */
    @NonNull
    public Map<String, Class<?>> getAdditionalClasses() {
        // Map built in create; it is empty for levels with no extra classes.
        return this.additionalClasses;
    }

    /**
     * Gets the reflected billing client classes
     *
     * @return The billing client classes
     */
    @NonNull
    public BillingClientClasses getBillingClientClasses() {
        return this.billingClientClasses;
    }

    /**
     * Gets the targeted feature level
     *
     * @return The feature level
     */
    @NonNull
    public FeatureLevel getFeatureLevel() {
        return this.featureLevel;
    }
}
