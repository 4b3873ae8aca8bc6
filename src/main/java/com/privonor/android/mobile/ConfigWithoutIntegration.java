/*
 * Holds the start-up settings of a payments library outside any engine-specific integration,
 * grouped as common settings (sandbox, log level, locale, retry policies, product-query flags),
 * payments settings (redirect, theme, close button, display activity, orientation lock, listeners,
 * domain overrides) and analytics settings (game engine name and version). Each group keeps its
 * state in final fields, and every withX method returns a new instance, usually by copying the
 * fields into a mutable ProxyState, changing one and rebuilding. Defaults are shared instances
 * created lazily in holder classes. Variant types such as Activity and Image branch through fold
 * methods, and toString overloads produce labelled multi-line dumps for logging.
 */
package com.privonor.android.mobile;

import android.net.Uri;

import androidx.annotation.AnyThread;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URL;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import lists.ArrayItemList;

/**
 * Represents initial configuration parameters except those that
 * are scoped to a platform-engine-specific integration.
 */
@AnyThread
public class ConfigWithoutIntegration {

    /**
     * The three sections are fixed at construction. To change a setting, a caller builds a new
     * section with its with-methods and then a new ConfigWithoutIntegration, because these fields
     * are final and the sections never change in place.
     */
    @NonNull
    protected final Common common;

    /**
     * Holds the payment-screen settings. ConfigWithoutIntegration.toString prints this section
     * with an extra indent so that its nested theme lines sit one level deeper.
     */
    @NonNull
    protected final Payments payments;

    /**
     * Holds the engine name and version. Both may be null inside a non-null Analytics.
     */
    @NonNull
    protected final Analytics analytics;

    /**
     * Represents config parameters related to analytics.
     */
    public static final class Analytics {

        /**
         * Null means unset. Because toString concatenates the value directly, a null engine prints
         * as "GameEngine: null" rather than as a marker such as "<default>".
         */
        @Nullable
        private final String gameEngine;

        @Nullable
        private final String gameEngineVersion;

        /**
         * Returns the shared all-null instance from DefaultHolder. The JVM creates it while
         * initialising the holder class, which happens on the first call, and every later call
         * returns the same object.
         */
        @NonNull
        public static Analytics getDefault() {
            return Analytics.DefaultHolder.INSTANCE;
        }

        /**
         * Package-private, so code outside the package gets instances only from getDefault and the
         * two with-methods. Both arguments may be null.
         */
        Analytics(@Nullable String gameEngine, @Nullable String gameEngineVersion) {
            this.gameEngine = gameEngine;
            this.gameEngineVersion = gameEngineVersion;
        }

        /**
         * @return Current game engine in use.
         */
        @Nullable
        public String getGameEngine() {
            return this.gameEngine;
        }

        /**
         * @return Version of the currently used game engine.
         */
        @Nullable
        public String getGameEngineVersion() {
            return this.gameEngineVersion;
        }

        @Override
        @NonNull
        public String toString() {
            // Uses a newline plus an arrow as the separator, so each field starts a new indented
            // line. This matches the "Analytics:\n  -> " prefix that
            // ConfigWithoutIntegration.toString writes before it.
            return this.toString("\n  -> ");
        }

        @NonNull
        public String toString(@NonNull final String separator) {
            // Builds exactly two labelled entries and hands them, with the separator, to
            // ListUtils.reduceToString. For the default instance the entries are "GameEngine:
            // null" and "GameEngineVersion: null".
            return ListUtils.reduceToString(
                PairLists.asList("GameEngine: " + this.gameEngine, "GameEngineVersion: " + this.gameEngineVersion),
                separator
            );
        }

        /**
         * Returns a copy with the given game engine.
         */
        @NonNull
        public Analytics withGameEngine(@Nullable final String value) {
            // Builds the copy with the constructor directly instead of through a proxy. The
            // receiver is left as it was, so the result must be kept; for example,
            // getDefault().withGameEngine(name) leaves the shared default all-null.
            return new Analytics(value, this.gameEngineVersion);
        }

        /**
         * Returns a copy with the given game engine version.
         */
        @NonNull
        public Analytics withGameEngineVersion(@Nullable final String value) {
            // Keeps the receiver's engine name and replaces only the version. Passing null clears
            // the version.
            return new Analytics(this.gameEngine, value);
        }

        /**
         * Lazy holder: INSTANCE is created once, during this class's initialisation, which the JVM
         * runs on the first access from getDefault.
         */
        private static final class DefaultHolder {

            @NonNull
            public static final Analytics INSTANCE = new Analytics(null, null);

        } // class DefaultHolder

    } // class Analytics

    /**
     * Settings that apply to the whole library: sandbox mode, log level, product-query behaviour,
     * deferred authentication, debug mode, locale handling and retry policies. Instances are never
     * modified. Every with-method runs copyWith, which copies all ten fields into a ProxyState,
     * lets a lambda change one of them and builds a fresh Common.
     */
    public static final class Common {

        /**
         * Holds the shared default Common, built with the no-argument constructor the first time
         * getDefault runs.
         */
        private static final class DefaultInstanceHolder {

            @NonNull
            public static final Common INSTANCE = new Common();

        } // class DefaultInstanceHolder

        // Mutable copy of the fields, used by copyWith.
        private static final class ProxyState {

            /**
             * Each public field mirrors one Common field and is filled in the constructor below
             * and read back in toCommon. A new Common setting must be added here, in both methods
             * and in the ten-argument constructor; otherwise copyWith would not carry it into the
             * copy.
             */
            public boolean sandboxEnabled;

            @NonNull
            public LogLevel logLevel;

            public boolean skipNonExistentProductsOnQuery;

            public boolean fetchPersonalizedProductsOnly;

            public boolean deferredAuthenticationEnabled;

            public boolean debugEnabled;

            @Nullable
            public LocaleInfo localeOverride;

            public boolean fallbackToDeviceLocale;

            public boolean useGeoLocaleOnProductQuery;

            @Nullable
            public RetryPolicies retryPolicies;

            /**
             * Copies all ten fields of an existing Common. Reference fields such as localeOverride
             * and retryPolicies are shared with the source rather than cloned.
             */
            public ProxyState(@NonNull final Common instance) {
                this.sandboxEnabled = instance.sandboxEnabled;
                this.logLevel = instance.logLevel;
                this.skipNonExistentProductsOnQuery = instance.skipNonExistentProductsOnQuery;
                this.fetchPersonalizedProductsOnly = instance.fetchPersonalizedProductsOnly;
                this.deferredAuthenticationEnabled = instance.deferredAuthenticationEnabled;
                this.debugEnabled = instance.debugEnabled;
                this.localeOverride = instance.localeOverride;
                this.fallbackToDeviceLocale = instance.fallbackToDeviceLocale;
                this.useGeoLocaleOnProductQuery = instance.useGeoLocaleOnProductQuery;
                this.retryPolicies = instance.retryPolicies;
            }

            @NonNull
            public Common toCommon() {
                // Passes the fields in the exact parameter order of the public constructor.
                // Several neighbouring parameters are booleans, so a swapped pair would still
                // compile but would change which setting each value lands in.
                return new Common(
                    this.sandboxEnabled,
                    this.logLevel,
                    this.skipNonExistentProductsOnQuery,
                    this.fetchPersonalizedProductsOnly,
                    this.deferredAuthenticationEnabled,
                    this.debugEnabled,
                    this.localeOverride,
                    this.fallbackToDeviceLocale,
                    this.useGeoLocaleOnProductQuery,
                    this.retryPolicies
                );
            }

        } // class ProxyState

        private final boolean sandboxEnabled;

        /**
         * Defaults to LogLevel.ERROR in the no-argument constructor.
         */
        @NonNull
        private final LogLevel logLevel;

        private final boolean skipNonExistentProductsOnQuery;

        private final boolean fetchPersonalizedProductsOnly;

        private final boolean deferredAuthenticationEnabled;

        private final boolean debugEnabled;

        @Nullable
        private final LocaleInfo localeOverride;

        private final boolean fallbackToDeviceLocale;

        private final boolean useGeoLocaleOnProductQuery;

        /**
         * Null means the default retry policies apply, as the getter documents. toString prints
         * "<default>" in that case.
         */
        @Nullable
        private final RetryPolicies retryPolicies;

        @NonNull
        public static Common getDefault() {
            // Returns the same lazily created instance on every call. Its with-methods return new
            // objects, so the shared default itself never changes.
            return Common.DefaultInstanceHolder.INSTANCE;
        }

        /**
         * Default values, in constructor order: sandbox off, log level ERROR, skip non-existent
         * products on, personalized products only on, deferred authentication on, debug off, no
         * locale override, no device-locale fallback, no geo locale on product query, and null
         * retry policies.
         */
        Common() {
            this(
                false,
                LogLevel.ERROR,
                true,
                true,
                true,
                false,
                null,
                false,
                false,
                null
            );
        }

        /**
         * Stores each argument as given, with no checks. ProxyState.toCommon and therefore every
         * with-method also build their copies through this constructor.
         */
        public Common(
            final boolean sandboxEnabled,
            @NonNull final LogLevel logLevel,
            final boolean skipNonExistentProductsOnQuery,
            final boolean fetchPersonalizedProductsOnly,
            final boolean deferredAuthenticationEnabled,
            final boolean debugEnabled,
            @Nullable final LocaleInfo localeOverride,
            final boolean fallbackToDeviceLocale,
            final boolean useGeoLocaleOnProductQuery,
            @Nullable final RetryPolicies retryPolicies
        ) {
            this.sandboxEnabled = sandboxEnabled;
            this.logLevel = logLevel;
            this.skipNonExistentProductsOnQuery = skipNonExistentProductsOnQuery;
            this.fetchPersonalizedProductsOnly = fetchPersonalizedProductsOnly;
            this.deferredAuthenticationEnabled = deferredAuthenticationEnabled;
            this.debugEnabled = debugEnabled;
            this.localeOverride = localeOverride;
            this.fallbackToDeviceLocale = fallbackToDeviceLocale;
            this.useGeoLocaleOnProductQuery = useGeoLocaleOnProductQuery;
            this.retryPolicies = retryPolicies;
        }

        public boolean isDeferredAuthenticationEnabled() {
            return this.deferredAuthenticationEnabled;
        }

        @NonNull
        public LogLevel getLogLevel() {
            return this.logLevel;
        }

        public boolean isDebugEnabled() {
            return this.debugEnabled;
        }

        /**
         * @return The locale override. If there is no such value, {@link Optional#empty()} is returned.
         */
        @NonNull
        public Optional<LocaleInfo> getLocaleOverride() {
            // Wraps the nullable field on each call. Callers get Optional.empty() when no override
            // was ever set, and also after withLocaleOverride(null).
            return Optional.ofNullable(this.localeOverride);
        }

        /**
         * @return The retry policies, or {@code null} if the default policies are applied.
         */
        @Nullable
        public RetryPolicies getRetryPolicies() {
            return this.retryPolicies;
        }

        /**
         * Returns {@code true} if all product fetches should automatically filter out the ones that do not exist.
         */
        public boolean isSkipNonExistentProductsOnQuery() {
            return this.skipNonExistentProductsOnQuery;
        }

        public boolean isFetchPersonalizedProductsOnly() {
            return this.fetchPersonalizedProductsOnly;
        }

        public boolean isSandboxEnabled() {
            return this.sandboxEnabled;
        }

        public boolean isFallbackToDeviceLocale() {
            return this.fallbackToDeviceLocale;
        }

        public boolean isUseGeoLocaleOnProductQuery() {
            return this.useGeoLocaleOnProductQuery;
        }

        @Override
        @NonNull
        public String toString() {
            // Uses the same newline-and-arrow separator as Analytics, so the block lines up under
            // the "Common:\n  -> " heading in ConfigWithoutIntegration.toString.
            return this.toString("\n  -> ");
        }

        @NonNull
        public String toString(@NonNull final String separator) {
            return ListUtils.reduceToString(
                TenItemList.of(
                    String.format("Sandbox: %b", this.sandboxEnabled),
                    String.format("LogLevel: %s", this.logLevel),
                    String.format("SkipNonExistentProductsOnQuery: %b", this.skipNonExistentProductsOnQuery),
                    String.format("FetchPersonalizedProductsOnly:%b", this.fetchPersonalizedProductsOnly),
                    String.format("DeferredAuthentication: %b", this.deferredAuthenticationEnabled),
                    String.format("Debug: %b", this.debugEnabled),
                    String.format("LocaleOverride: %s", Optional.ofNullable(this.localeOverride).map(LocaleInfo::toString).orElse("<none>")),
                    String.format("FallbackToDeviceLocale: %b", this.fallbackToDeviceLocale),
                    String.format("UseGeoLocaleOnProductQuery: %b", this.useGeoLocaleOnProductQuery),
                    String.format("RetryPolicies: %s", this.retryPolicies != null ? this.retryPolicies : "<default>")
                ),
                separator
            );
        }

        @NonNull
        public Common withDebugEnabled(final boolean value) {
            // Each with-method sets exactly one ProxyState field inside its lambda, and the other
            // nine keep the receiver's values. For example, getDefault().withDebugEnabled(true)
            // returns a Common with all the default values except debugEnabled.
            return this.copyWith((it) -> it.debugEnabled = value);
        }

        @NonNull
        public Common withDeferredAuthenticationEnabled(final boolean value) {
            return this.copyWith((it) -> it.deferredAuthenticationEnabled = value);
        }

        @NonNull
        public Common withFallbackToDeviceLocale(final boolean value) {
            return this.copyWith((it) -> it.fallbackToDeviceLocale = value);
        }

        @NonNull
        public Common withFetchPersonalizedProductsOnly(final boolean value) {
            return this.copyWith((it) -> it.fetchPersonalizedProductsOnly = value);
        }

        /**
         * @param value The locale override.
         *   If {@code null} is passed the override is removed.
         */
        @NonNull
        public Common withLocaleOverride(@Nullable final LocaleInfo value) {
            // After this call with null, getLocaleOverride on the returned copy yields
            // Optional.empty().
            return this.copyWith((it) -> it.localeOverride = value);
        }

        @NonNull
        public Common withLogLevel(@NonNull final LogLevel value) {
            return this.copyWith((it) -> it.logLevel = value);
        }

        @NonNull
        public Common withRetryPolicies(@Nullable final RetryPolicies value) {
            // Passing null goes back to the default retry policies, which toString then reports as
            // "<default>".
            return this.copyWith((it) -> it.retryPolicies = value);
        }

        @NonNull
        public Common withSandboxEnabled(final boolean value) {
            return this.copyWith((it) -> it.sandboxEnabled = value);
        }

        /**
         * @param value Whether to automatically filter out the products that do not exist.
         */
        @NonNull
        public Common withSkipNonExistentProductsOnQuery(final boolean value) {
            return this.copyWith((it) -> it.skipNonExistentProductsOnQuery = value);
        }

        @NonNull
        public Common withUseGeoLocaleOnProductQuery(final boolean value) {
            return this.copyWith((it) -> it.useGeoLocaleOnProductQuery = value);
        }

        /**
         * Shared path for every with-method: take a snapshot of this instance in a fresh
         * ProxyState, let the consumer change that snapshot, then build a new Common from it. The
         * receiver is never touched, and the proxy stays local, so no other code sees a
         * half-changed state.
         */
        @NonNull
        private Common copyWith(@NonNull final Consumer<ProxyState> override) {
            final ProxyState proxy = new ProxyState(this);
            override.accept(proxy);
            return proxy.toCommon();
        }

    } // class Common

    /**
     * Represents payments-related configuration parameters.
     */
    public static final class Payments {

        /**
         * Orientation lock values. The ActivityOrientationLock annotation names only these two,
         * and Payments.toString renders them as "Portrait" and "Landscape".
         */
        public static final int ACTIVITY_ORIENTATION_LOCK_PORTRAIT = 0;

        public static final int ACTIVITY_ORIENTATION_LOCK_LANDSCAPE = 1;

        /**
         * Redirect condition values run from 0 to 3. redirectConditionToString maps them to text:
         * 0 gives "none", 1 "successful", 2 "successful_or_canceled" and 3 "any".
         */
        public static final int REDIRECT_CONDITION_DISABLED = 0;

        public static final int REDIRECT_CONDITION_SUCCESS = 1;

        public static final int REDIRECT_CONDITION_SUCCESS_OR_CANCELED = 2;

        public static final int REDIRECT_CONDITION_ANY = 3;

        /**
         * Represents an object holding callbacks to receive notifications
         * regarding payment events.
         */
        public static final class EventListeners {

            /**
             * Holds the shared instance with all four listeners null. It is created the first time
             * getDefault is called.
             */
            private static final class DefaultInstanceHolder {

                @NonNull
                public static final EventListeners INSTANCE = new EventListeners(null, null, null, null);

            } // class DefaultInstanceHolder

            /**
             * Mutable snapshot of the four listener references, used only inside
             * EventListeners.copyWith so that one listener can change while the others carry over.
             */
            private static final class ProxyState {

                @Nullable
                public IOpenedListener openedListener;

                @Nullable
                public ILoadedListener loadedListener;

                @Nullable
                public ICompletedListener completedListener;

                @Nullable
                public ICancelledListener cancelledListener;

                /**
                 * Copies the four listener references from an existing instance; the listener
                 * objects themselves are shared, not duplicated.
                 */
                public ProxyState(@NonNull final EventListeners instance) {
                    this.openedListener = instance.openedListener;
                    this.loadedListener = instance.loadedListener;
                    this.completedListener = instance.completedListener;
                    this.cancelledListener = instance.cancelledListener;
                }

                @NonNull
                public EventListeners toEventListeners() {
                    // Passes the listeners in constructor order: opened, loaded, completed,
                    // cancelled. Swapping two would fail to compile only when their interface
                    // types differ, and here they always do.
                    return new EventListeners(
                        this.openedListener,
                        this.loadedListener,
                        this.completedListener,
                        this.cancelledListener
                    );
                }

            } // class ProxyState

            /**
             * The four callback interfaces each have a single no-argument method. A lambda such as
             * () -> handle() can therefore be passed to the matching with-method.
             */
            public interface IOpenedListener {
                void onOpened();
            } // interface IOpenedListener

            public interface ILoadedListener {
                void onLoaded();
            } // interface ILoadedListener

            public interface ICompletedListener {
                void onCompleted();
            }  // interface ICompletedListener

            public interface ICancelledListener {
                void onCancelled();
            } // interface ICancelledListener

            @Nullable
            private final IOpenedListener openedListener;

            @Nullable
            private final ILoadedListener loadedListener;

            @Nullable
            private final ICompletedListener completedListener;

            @Nullable
            private final ICancelledListener cancelledListener;

            /**
             * Returns the shared instance with no listeners. Each with-method on it returns a new
             * object, so the default stays empty.
             */
            @NonNull
            public static EventListeners getDefault() {
                return EventListeners.DefaultInstanceHolder.INSTANCE;
            }

            /**
             * Private, so instances come only from getDefault and the with-methods.
             */
            private EventListeners(
                @Nullable final IOpenedListener openedListener,
                @Nullable final ILoadedListener loadedListener,
                @Nullable final ICompletedListener completedListener,
                @Nullable final ICancelledListener cancelledListener
            ) {
                this.openedListener = openedListener;
                this.loadedListener = loadedListener;
                this.completedListener = completedListener;
                this.cancelledListener = cancelledListener;
            }

            /**
             * Each getter may return null when that listener was never set or was cleared, so
             * callers check before invoking the callback.
             */
            @Nullable
            public ICancelledListener getCancelledListener() {
                return this.cancelledListener;
            }

            @Nullable
            public ICompletedListener getCompletedListener() {
                return this.completedListener;
            }

            @Nullable
            public ILoadedListener getLoadedListener() {
                return this.loadedListener;
            }

            @Nullable
            public IOpenedListener getOpenedListener() {
                return this.openedListener;
            }

            /**
             * @param listener The new listener.
             */
            @NonNull
            public EventListeners withCancelledListener(@Nullable final ICancelledListener listener) {
                // Null removes the cancelled listener; the other three listeners carry over from
                // the receiver.
                return this.copyWith((it) -> it.cancelledListener = listener);
            }

            /**
             * @param listener The new listener.
             */
            @NonNull
            public EventListeners withCompletedListener(@Nullable final ICompletedListener listener) {
                return this.copyWith((it) -> it.completedListener = listener);
            }

            /**
             * @param listener The new listener.
             */
            @NonNull
            public EventListeners withLoadedListener(@Nullable final ILoadedListener listener) {
                return this.copyWith((it) -> it.loadedListener = listener);
            }

            /**
             * @param listener The new listener.
             */
            @NonNull
            public EventListeners withOpenedListener(@Nullable final IOpenedListener listener) {
                return this.copyWith((it) -> it.openedListener = listener);
            }

            /**
             * Same snapshot, change and rebuild sequence as Common.copyWith. The receiver keeps
             * its listeners.
             */
            @NonNull
            private EventListeners copyWith(@NonNull final Consumer<ProxyState> override) {
                final ProxyState proxy = new ProxyState(this);
                override.accept(proxy);
                return proxy.toEventListeners();
            }

        } // class EventListeners

        /**
         * Has SOURCE retention, so Android lint can flag ints other than the four
         * REDIRECT_CONDITION constants at annotated parameters and returns. Nothing checks the
         * value at runtime.
         */
        @IntDef({
            Payments.REDIRECT_CONDITION_DISABLED,
            Payments.REDIRECT_CONDITION_SUCCESS,
            Payments.REDIRECT_CONDITION_SUCCESS_OR_CANCELED,
            Payments.REDIRECT_CONDITION_ANY,
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface RedirectCondition {}

        /**
         * Converts a redirect condition to its text form for toString. An int outside the four
         * constants falls out of the switch and yields an empty string. Payments.toString calls
         * this through Optional.map, so a null condition never reaches here and prints
         * "<external>" instead.
         */
        @NonNull
        static String redirectConditionToString(@Payments.RedirectCondition final int value) {
            switch (value) {
                case Payments.REDIRECT_CONDITION_DISABLED:
                    return "none";
                case Payments.REDIRECT_CONDITION_SUCCESS:
                    return "successful";
                case Payments.REDIRECT_CONDITION_SUCCESS_OR_CANCELED:
                    return "successful_or_canceled";
                case Payments.REDIRECT_CONDITION_ANY:
                    return "any";
            }
            return "";
        }

        /**
         * Lint-only constraint limiting annotated ints to the portrait and landscape lock
         * constants.
         */
        @IntDef({
            Payments.ACTIVITY_ORIENTATION_LOCK_PORTRAIT,
            Payments.ACTIVITY_ORIENTATION_LOCK_LANDSCAPE
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface ActivityOrientationLock {}

        /**
         * Represents a parameter used to adapt the payments page theme.
         */
        public static final class Theme {

            /**
             * Holds the shared Theme with null size and null style, created when getDefault is
             * first called.
             */
            private static final class DefaultHolder {

                @NonNull
                public static final Payments.Theme instance = new Payments.Theme();

            } // class DefaultHolder

            /**
             * Size constants 0, 1 and 2. sizeToString turns them into "small", "medium" and
             * "large".
             */
            public static final int SIZE_SMALL = 0;

            public static final int SIZE_MEDIUM = 1;

            public static final int SIZE_LARGE = 2;

            @IntDef({
                Payments.Theme.SIZE_SMALL,
                Payments.Theme.SIZE_MEDIUM,
                Payments.Theme.SIZE_LARGE,
            })
            @Retention(RetentionPolicy.SOURCE)
            public @interface Size {}

            /**
             * Represents a theme style, identified by its id.
             */
            public static abstract class Style {

                /**
                 * Style whose id comes from the caller. Its constructor is package-private, so
                 * outside code obtains one through forCustom.
                 */
                public static final class Custom extends Style {

                    Custom(@NonNull final String id) {
                        super(id);
                    }

                } // class Custom

                /**
                 * Style with a fixed id string, exposed as one shared instance through forDark.
                 */
                public static final class Dark extends Style {

                    /**
                     * Created when Dark is initialised, so forDark returns the same object on
                     * every call.
                     */
                    static final Dark instance = new Dark();

                    Dark() {
                        super("63295aab2e47fab76f7708e3");
                    }

                } // class Dark

                /**
                 * Style with a fixed id string, exposed as one shared instance through forLight.
                 */
                public static final class Light extends Style {

                    static final Light instance = new Light();

                    Light() {
                        super("63295a9a2e47fab76f7708e1");
                    }

                } // class Light

                /**
                 * Creates a new object on each call. Two calls with the same id give distinct
                 * objects, and Style does not override equals, so compare styles with getId.
                 */
                @NonNull
                public static Style forCustom(@NonNull final String id) {
                    return new Custom(id);
                }

                @NonNull
                public static Style forDark() {
                    return Dark.instance;
                }

                @NonNull
                public static Style forLight() {
                    return Light.instance;
                }

                @NonNull
                private final String id;

                /**
                 * Protected constructor: each subclass supplies its id here, and getId and
                 * toString return it unchanged.
                 */
                protected Style(@NonNull final String id) {
                    this.id = id;
                }

                @NonNull
                public String getId() {
                    return this.id;
                }

                @Override
                @NonNull
                public String toString() {
                    // Returns only the id, so logging a style prints its id text. Theme.toString
                    // adds the class name itself.
                    return this.getId();
                }

            } // class Style

            /**
             * Maps 0, 1 and 2 to "small", "medium" and "large". Any other int falls through to an
             * empty string.
             */
            @NonNull
            static String sizeToString(@Payments.Theme.Size final int value) {
                switch (value) {
                    case Payments.Theme.SIZE_SMALL:
                        return "small";
                    case Payments.Theme.SIZE_MEDIUM:
                        return "medium";
                    case Payments.Theme.SIZE_LARGE:
                        return "large";
                }
                return "";
            }

            /**
             * Boxed so that null can mean the default size. Non-null values are expected to be the
             * SIZE_ constants.
             */
            @Nullable
            private final Integer size;

            /**
             * Null means the default style. toString prints "<default>" for it.
             */
            @Nullable
            private final Style style;

            @NonNull
            public static Payments.Theme getDefault() {
                return Payments.Theme.DefaultHolder.instance;
            }

            /**
             * Both settings start null, which is the state shared through getDefault.
             */
            Theme() {
                this(null, null);
            }

            /**
             * Constructs the object.
             * @param size The size of checkout, or {@code null} for the default one.
             * @param style The theme style, or {@code null} for the default one.
             */
            public Theme(@Payments.Theme.Size @Nullable final Integer size, @Nullable final Style style) {
                this.size = size;
                this.style = style;
            }

            /**
             * @return The preferred size of payments UI.
             */
            @Nullable
            public Integer getSize() {
                return this.size;
            }

            /**
             * @return The theme style.
             */
            @Nullable
            public Style getStyle() {
                return this.style;
            }

            @Override
            @NonNull
            public String toString() {
                // The comma separator gives one-line output; a default theme yields the entries
                // "Size: <default>" and "Style: <default>". Payments.toString passes a
                // newline-based separator instead.
                return this.toString(", ");
            }

            @NonNull
            public String toString(@NonNull final String separator) {
                // Size text comes from sizeToString, so 2 gives "Size: large". Style text is the
                // subclass's simple name plus its id, so forCustom("blue") shows "Style: Custom
                // (id=blue)". Null values show "<default>".
                return ListUtils.reduceToString(
                    PairLists.asList(
                        "Size: " + Optional.ofNullable(this.size).map(Payments.Theme::sizeToString).orElse("<default>"),
                        "Style: " + Optional.ofNullable(this.style).map((it) -> it.getClass().getSimpleName() + " (id=" + it.getId() + ")").orElse("<default>")
                    ),
                    separator
                );
            }

            /**
             * @param value The required size of payments UI.
             *   {@code null} value is used to reset the option to the default value.
             */
            @NonNull
            public Theme withSize(@Payments.Theme.Size @Nullable final Integer value) {
                // Keeps the receiver's style; passing null returns to the default size.
                return new Theme(value, this.style);
            }

            /**
             * @param value The required theme style.
             *   {@code null} value is used to reset the option to the default value.
             */
            @NonNull
            public Theme withStyle(@Nullable final Style value) {
                // Keeps the receiver's size; passing null returns to the default style.
                return new Theme(this.size, value);
            }

        } // class Theme

        /**
         * Defines whether the close button is visible.
         */
        public static abstract class CloseButton {

            /**
             * Shared instance behind CloseButton.show(). Its private constructor limits Show to
             * that single object.
             */
            public static final class Show extends CloseButton {

                static final Show INSTANCE = new Show();

                private Show() {}

                @Override
                public boolean isVisible() {
                    return true;
                }

            } // class Show

            /**
             * Shared instance behind CloseButton.hide(). Its private constructor limits Hide to
             * that single object.
             */
            public static final class Hide extends CloseButton {

                static final Hide INSTANCE = new Hide();

                private Hide() {}

                @Override
                public boolean isVisible() {
                    return false;
                }

            } // class Hide

            /**
             * Returns the same Show object on every call, so reference comparison works for the
             * two built-in values.
             */
            @NonNull
            public static CloseButton show() {
                return CloseButton.Show.INSTANCE;
            }

            @NonNull
            public static CloseButton hide() {
                return CloseButton.Hide.INSTANCE;
            }

            /**
             * Show implements this as true and Hide as false. Payments stores a nullable
             * CloseButton; there, null means no choice was made, and toString prints "<default>".
             */
            public abstract boolean isVisible();

        } // class CloseButton

        /**
         * Kinds of screen used to show payments: System, WebView, CustomTabs or
         * TrustedWebActivity. System and WebView are stateless singletons. CustomTabs and
         * TrustedWebActivity carry provider settings from EmbeddedBrowser and are rebuilt by their
         * own with-methods. fold and the is-methods tell the kinds apart with instanceof checks.
         */
        public static abstract class Activity {

            public static final class System extends Activity {

                /**
                 * Holds the single System instance, created when forSystem first runs.
                 */
                private static final class InstanceHolder {

                    public static final Activity.System INSTANCE = new Activity.System();

                } // class InstanceHolder

            } // class System

            public static final class WebView extends Activity {

                /**
                 * Holds the single WebView instance, created when forWebView first runs.
                 */
                private static final class InstanceHolder {

                    @NonNull
                    public static final Activity.WebView INSTANCE = new Activity.WebView();

                } // class InstanceHolder

            } // class WebView

            /**
             * Abstract base for CustomTabs and TrustedWebActivity. It holds two blacklists
             * (general and TWA), flags that enable internal blacklists of each kind, string-keyed
             * weights, and whether to fall back to the first available TWA provider.
             */
            public abstract static class EmbeddedBrowser extends Activity {

                /**
                 * Protected mutable snapshot, so both subclasses can reuse it in their copyWith.
                 * Unlike the other ProxyState classes it has no builder method; the subclasses
                 * pass it to the EmbeddedBrowser(ProxyState) constructor instead.
                 */
                protected static final class ProxyState {

                    @Nullable
                    public Set<String> blacklistedProviders;

                    public boolean internalProviderBlacklistEnabled;

                    @Nullable
                    public Set<String> blacklistedTWAProviders;

                    public boolean internalTWAProviderBlacklistEnabled;

                    @Nullable
                    public Map<String, Float> providerWeights;

                    public boolean fallbackToFirstAvailableTWAProvider;

                    /**
                     * Copies the six settings. The Set and Map references are shared with the
                     * source instance, not duplicated.
                     */
                    public ProxyState(@NonNull final EmbeddedBrowser instance) {
                        this.blacklistedProviders = instance.blacklistedProviders;
                        this.internalProviderBlacklistEnabled = instance.internalProviderBlacklistEnabled;
                        this.blacklistedTWAProviders = instance.blacklistedTWAProviders;
                        this.internalTWAProviderBlacklistEnabled = instance.internalTWAProviderBlacklistEnabled;
                        this.providerWeights = instance.providerWeights;
                        this.fallbackToFirstAvailableTWAProvider = instance.fallbackToFirstAvailableTWAProvider;
                    }

                } // class ProxyState

                /**
                 * Stored exactly as given, so the Set stays shared with whoever passed it in.
                 * Later changes the caller makes to that Set show through the getter and through
                 * every copy made from this instance.
                 */
                @Nullable
                protected final Set<String> blacklistedProviders;

                protected final boolean internalProviderBlacklistEnabled;

                @Nullable
                protected final Set<String> blacklistedTWAProviders;

                protected final boolean internalTWAProviderBlacklistEnabled;

                /**
                 * Weights keyed by string. Null means no weights were set.
                 */
                @Nullable
                protected final Map<String, Float> providerWeights;

                protected final boolean fallbackToFirstAvailableTWAProvider;

                /**
                 * Defaults: no explicit blacklists or weights, both internal blacklists enabled,
                 * and fallback to the first available TWA provider on. forCustomTabs and
                 * forTrustedWebActivity start from these values.
                 */
                protected EmbeddedBrowser() {
                    this(
                        null,
                        true,
                        null,
                        true,
                        null,
                        true
                    );
                }

                /**
                 * Unpacks a ProxyState in six-argument order; this is how the copies made by
                 * copyWith are built.
                 */
                protected EmbeddedBrowser(@NonNull final ProxyState proxy) {
                    this(
                        proxy.blacklistedProviders,
                        proxy.internalProviderBlacklistEnabled,
                        proxy.blacklistedTWAProviders,
                        proxy.internalTWAProviderBlacklistEnabled,
                        proxy.providerWeights,
                        proxy.fallbackToFirstAvailableTWAProvider
                    );
                }

                /**
                 * Stores all six values as given; the Set and Map arguments are kept by reference.
                 */
                protected EmbeddedBrowser(
                    @Nullable final Set<String> blacklistedProviders,
                    final boolean internalProviderBlacklistEnabled,
                    @Nullable final Set<String> blacklistedTwaProviders,
                    final boolean internalTWAProviderBlacklistEnabled,
                    @Nullable final Map<String, Float> providerWeights,
                    final boolean fallbackToFirstAvailableTWAProvider
                ) {
                    this.blacklistedProviders = blacklistedProviders;
                    this.internalProviderBlacklistEnabled = internalProviderBlacklistEnabled;
                    this.blacklistedTWAProviders = blacklistedTwaProviders;
                    this.internalTWAProviderBlacklistEnabled = internalTWAProviderBlacklistEnabled;
                    this.providerWeights = providerWeights;
                    this.fallbackToFirstAvailableTWAProvider = fallbackToFirstAvailableTWAProvider;
                }

                @Nullable
                public Set<String> getBlacklistedProviders() {
                    return this.blacklistedProviders;
                }

                @Nullable
                public Set<String> getBlacklistedTWAProviders() {
                    return this.blacklistedTWAProviders;
                }

                @Nullable
                public Map<String, Float> getProviderWeights() {
                    return this.providerWeights;
                }

                public boolean isFallbackToFirstAvailableTWAProvider() {
                    return this.fallbackToFirstAvailableTWAProvider;
                }

                public boolean isInternalProviderBlacklistEnabled() {
                    return this.internalProviderBlacklistEnabled;
                }

                public boolean isInternalTWAProviderBlacklistEnabled() {
                    return this.internalTWAProviderBlacklistEnabled;
                }

            } // class EmbeddedBrowser

            // Custom tabs will be used for a browser provider.
            public static final class CustomTabs extends EmbeddedBrowser {

                /**
                 * Private, so instances come from Activity.forCustomTabs, which builds a new one
                 * with the defaults on every call.
                 */
                private CustomTabs() {}

                /**
                 * Used only by copyWith, which takes all six settings from the proxy.
                 */
                private CustomTabs(@NonNull final Activity.EmbeddedBrowser.ProxyState proxy) {
                    super(proxy);
                }

                /**
                 * Null clears the explicit blacklist; all other settings carry over from the
                 * receiver.
                 */
                @NonNull
                public Activity.CustomTabs withBlacklistedProviders(@Nullable final Set<String> value) {
                    return this.copyWith((it) -> it.blacklistedProviders = value);
                }

                @NonNull
                public Activity.CustomTabs withBlacklistedTWAProviders(@Nullable final Set<String> value) {
                    return this.copyWith((it) -> it.blacklistedTWAProviders = value);
                }

                @NonNull
                public Activity.CustomTabs withFallbackToFirstAvailableTWAProvider(final boolean value) {
                    return this.copyWith((it) -> it.fallbackToFirstAvailableTWAProvider = value);
                }

                @NonNull
                public Activity.CustomTabs withInternalProviderBlacklistEnabled(final boolean value) {
                    return this.copyWith((it) -> it.internalProviderBlacklistEnabled = value);
                }

                @NonNull
                public Activity.CustomTabs withInternalTWAProviderBlacklistEnabled(final boolean value) {
                    return this.copyWith((it) -> it.internalTWAProviderBlacklistEnabled = value);
                }

                @NonNull
                public Activity.CustomTabs withProviderWeights(@Nullable final Map<String, Float> weights) {
                    return this.copyWith((it) -> it.providerWeights = weights);
                }

                /**
                 * Copies all six provider settings into a ProxyState, applies the single change
                 * and builds a new CustomTabs. The receiver stays as it was.
                 */
                @NonNull
                private Activity.CustomTabs copyWith(@NonNull final Consumer<Activity.EmbeddedBrowser.ProxyState> override) {
                    final ProxyState proxy = new Activity.EmbeddedBrowser.ProxyState(this);
                    override.accept(proxy);
                    return new Activity.CustomTabs(proxy);
                }

            } // class CustomTabs

            // Trusted web activity will be used for a provider.
            public static final class TrustedWebActivity extends EmbeddedBrowser {

                /**
                 * Image setting for a TrustedWebActivity: the default, an Android drawable
                 * resource id, or a file path. Callers branch on the kind with fold instead of
                 * casting.
                 */
                public static abstract class Image {

                    /**
                     * Stateless default kind, exposed only as the single InstanceHolder object
                     * because its constructor is private.
                     */
                    public static final class Default extends Image {

                        static final class InstanceHolder {

                            static final Default INSTANCE = new Default();

                        } // class InstanceHolder

                        private Default() {}

                    } // class Default

                    /**
                     * Wraps a drawable resource id. The DrawableRes annotations let lint check
                     * that a resource id is what gets passed.
                     */
                    public static final class DrawableId extends Image {

                        @DrawableRes
                        private final int id;

                        DrawableId(@DrawableRes final int id) {
                            this.id = id;
                        }

                        @DrawableRes
                        public int getId() {
                            return this.id;
                        }

                    } // class DrawableId

                    /**
                     * Keeps the path string as given; nothing here checks that the file exists.
                     */
                    public static final class Filepath extends Image {

                        @NonNull
                        private final String path;

                        Filepath(@NonNull final String path) {
                            this.path = path;
                        }

                        @NonNull
                        public String getPath() {
                            return this.path;
                        }

                    } // class Filepath

                    /**
                     * Returns the same Default object every time, unlike forDrawableId and
                     * forFilepath, which build new objects on each call.
                     */
                    public static Default forDefault() {
                        return Default.InstanceHolder.INSTANCE;
                    }

                    @NonNull
                    public static DrawableId forDrawableId(@DrawableRes final int id) {
                        return new DrawableId(id);
                    }

                    @NonNull
                    public static Filepath forFilepath(@NonNull final String path) {
                        return new Filepath(path);
                    }

                    /**
                     * Branches on the runtime class: DrawableId goes to the first function,
                     * Filepath to the second, and Default to the supplier. Only the matching
                     * branch runs. The result is Nullable because any other subclass reaches the
                     * logging call below and gets null.
                     */
                    @Nullable
                    public <T> T fold(
                        @NonNull final Function<DrawableId, T> ifDrawableId,
                        @NonNull final Function<Filepath, T> ifFilepath,
                        @NonNull final Supplier<T> ifDefault
                    ) {
                        if (this instanceof DrawableId) {
                            return ifDrawableId.apply((DrawableId) this);
                        }
                        else if (this instanceof Filepath) {
                            return ifFilepath.apply((Filepath) this);
                        }
                        else if (this instanceof Default) {
                            return ifDefault.get();
                        }

                        // Reached only by an Image subclass other than the three shown. The error
                        // message includes that class's simple name, and null is returned instead
                        // of an exception being thrown.
                        Logger.error(Error.of("Unsupported activity type '%s'", this.getClass().getSimpleName()));
                        return null;
                    }

                } // class Image

                /**
                 * Null when the instance was built by forTrustedWebActivity. toString then shows
                 * only the class name, with no image kind.
                 */
                @Nullable
                private final Image image;

                /**
                 * Calls the implicit super constructor, so the provider settings start at the
                 * EmbeddedBrowser defaults.
                 */
                private TrustedWebActivity(@Nullable final Image image) {
                    this.image = image;
                }

                /**
                 * Used by copyWith so that the image survives while the provider settings come
                 * from the proxy.
                 */
                private TrustedWebActivity(
                    @Nullable final Image image,
                    @NonNull final Activity.EmbeddedBrowser.ProxyState proxy
                ) {
                    super(proxy);
                    this.image = image;
                }

                @Nullable
                public Image getImage() {
                    return this.image;
                }

                @NonNull
                public Activity.TrustedWebActivity withBlacklistedProviders(@Nullable final Set<String> value) {
                    // Null clears the explicit blacklist; the image and all other settings carry
                    // over.
                    return this.copyWith((it) -> it.blacklistedProviders = value);
                }

                @NonNull
                public Activity.TrustedWebActivity withBlacklistedTWAProviders(@Nullable final Set<String> value) {
                    return this.copyWith((it) -> it.blacklistedTWAProviders = value);
                }

                @NonNull
                public Activity.TrustedWebActivity withFallbackToFirstAvailableTWAProvider(final boolean value) {
                    return this.copyWith((it) -> it.fallbackToFirstAvailableTWAProvider = value);
                }

                @NonNull
                public Activity.TrustedWebActivity withInternalProviderBlacklistEnabled(final boolean value) {
                    return this.copyWith((it) -> it.internalProviderBlacklistEnabled = value);
                }

                @NonNull
                public Activity.TrustedWebActivity withInternalTWAProviderBlacklistEnabled(final boolean value) {
                    return this.copyWith((it) -> it.internalTWAProviderBlacklistEnabled = value);
                }

                @NonNull
                public Activity.TrustedWebActivity withProviderWeights(@Nullable final Map<String, Float> weights) {
                    return this.copyWith((it) -> it.providerWeights = weights);
                }

                /**
                 * The image is not part of the shared ProxyState, so it is passed to the
                 * constructor separately. Otherwise each with-method here would produce a copy
                 * with no image.
                 */
                @NonNull
                private Activity.TrustedWebActivity copyWith(@NonNull final Consumer<Activity.EmbeddedBrowser.ProxyState> override) {
                    final ProxyState proxy = new Activity.EmbeddedBrowser.ProxyState(this);
                    override.accept(proxy);
                    return new Activity.TrustedWebActivity(this.image, proxy);
                }

            } // class TrustedWebActivity

            @NonNull
            public static System forSystem() {
                // Returns the holder's single instance, so forSystem() always yields the same
                // object.
                return Activity.System.InstanceHolder.INSTANCE;
            }

            @NonNull
            public static WebView forWebView() {
                return Activity.WebView.InstanceHolder.INSTANCE;
            }

            /**
             * Returns a fresh CustomTabs with the EmbeddedBrowser defaults on each call, unlike
             * the singleton System and WebView.
             */
            @NonNull
            public static CustomTabs forCustomTabs() {
                return new Activity.CustomTabs();
            }

            @NonNull
            public static TrustedWebActivity forTrustedWebActivity() {
                // Builds a TrustedWebActivity with no image and default provider settings.
                return new Activity.TrustedWebActivity(null);
            }

            @NonNull
            public static TrustedWebActivity forTrustedWebActivityWithImage(@NonNull final Activity.TrustedWebActivity.Image image) {
                // Builds a TrustedWebActivity with the given image and default provider settings;
                // change the provider settings afterwards with its with-methods.
                return new Activity.TrustedWebActivity(image);
            }

            @Override
            @NonNull
            public String toString() {
                // Maps each kind to its simple class name through fold. For TrustedWebActivity the
                // image kind is appended in parentheses:
                // forTrustedWebActivityWithImage(Image.forFilepath(p)) prints
                // "TrustedWebActivity(Filepath)", and forTrustedWebActivity() prints
                // "TrustedWebActivity". The CustomTabs branch builds a new instance only to read
                // its class name.
                return this.fold(
                    () -> Activity.forSystem().getClass().getSimpleName(),
                    () -> Activity.forWebView().getClass().getSimpleName(),
                    () -> Activity.forCustomTabs().getClass().getSimpleName(),
                    (it) -> {
                        return it.getClass().getSimpleName() + Optional.ofNullable(it.getImage()).map((image) -> "(" + image.getClass().getSimpleName() + ")").orElse("");
                    }
                );
            }

            /**
             * Checks System, WebView and CustomTabs in that order and hands every other instance
             * to the last function, cast to TrustedWebActivity. Only the matching supplier or
             * function is invoked.
             */
            public <T> T fold(
                @NonNull final Supplier<T> ifSystem,
                @NonNull final Supplier<T> ifWebView,
                @NonNull final Supplier<T> ifCustomTabs,
                @NonNull final Function<TrustedWebActivity, T> ifTrustedWebActivity
            ) {
                if (this.isSystem()) {
                    return ifSystem.get();
                }
                if (this.isWebView()) {
                    return ifWebView.get();
                }
                if (this.isCustomTabs()) {
                    return ifCustomTabs.get();
                }
                else {
                    return ifTrustedWebActivity.apply((TrustedWebActivity) this);
                }
            }

            @Nullable
            public <T> T mapIfTrustedWebActivity(@NonNull final Function<TrustedWebActivity, T> mapper) {
                // Returns null for the other three kinds. For TrustedWebActivity it returns
                // whatever the mapper produces, which may also be null, so a null result alone
                // does not tell the kinds apart.
                return this.fold(() -> null, () -> null, () -> null, mapper);
            }

            public boolean isCustomTabs() {
                return this instanceof CustomTabs;
            }

            public boolean isSystem() {
                return this instanceof System;
            }

            public boolean isWebView() {
                return this instanceof WebView;
            }

            public boolean isTrustedWebActivity() {
                return this instanceof TrustedWebActivity;
            }

        } // class Activity

        /**
         * Optional replacement domains for production and sandbox, both null in the default.
         * Instances come only from getDefault and the with-methods, because the constructor is
         * private.
         */
        public static final class DomainOverrideConfig {

            private static final class DefaultHolder {

                @NonNull
                public static final DomainOverrideConfig INSTANCE = new DomainOverrideConfig(null, null);

            } // class DefaultHolder

            /**
             * Mutable two-field snapshot, used by copyWith so that one domain can change while the
             * other carries over.
             */
            private static final class ProxyState {

                @Nullable
                public String productionDomain;

                @Nullable
                public String sandboxDomain;

                public ProxyState(@NonNull final DomainOverrideConfig instance) {
                    this.productionDomain = instance.productionDomain;
                    this.sandboxDomain = instance.sandboxDomain;
                }

                @NonNull
                public DomainOverrideConfig toConfig() {
                    return new DomainOverrideConfig(
                        this.productionDomain,
                        this.sandboxDomain
                    );
                }

            } // class ProxyState

            @Nullable
            private final String productionDomain;

            @Nullable
            private final String sandboxDomain;

            @NonNull
            public static DomainOverrideConfig getDefault() {
                // Returns the shared instance with both domains null.
                return DomainOverrideConfig.DefaultHolder.INSTANCE;
            }

            private DomainOverrideConfig(@Nullable final String productionDomain, @Nullable final String sandboxDomain) {
                this.productionDomain = productionDomain;
                this.sandboxDomain = sandboxDomain;
            }

            @Nullable
            public String getProductionDomain() {
                return this.productionDomain;
            }

            @Nullable
            public String getSandboxDomain() {
                return this.sandboxDomain;
            }

            @NonNull
            public DomainOverrideConfig withProductionDomain(@Nullable final String domain) {
                // Null removes the production override; the sandbox domain carries over from the
                // receiver.
                return this.copyWith((it) -> it.productionDomain = domain);
            }

            @NonNull
            public DomainOverrideConfig withSandboxDomain(@Nullable final String domain) {
                // Null removes the sandbox override; the production domain carries over from the
                // receiver.
                return this.copyWith((it) -> it.sandboxDomain = domain);
            }

            /**
             * Same snapshot, change and rebuild sequence as the other copyWith methods; the
             * receiver keeps its domains.
             */
            @NonNull
            private DomainOverrideConfig copyWith(@NonNull final Consumer<Payments.DomainOverrideConfig.ProxyState> override) {
                final ProxyState proxy = new Payments.DomainOverrideConfig.ProxyState(this);
                override.accept(proxy);
                return proxy.toConfig();
            }

        } // class DomainOverrideConfig

        private static final class DefaultInstanceHolder {

            /**
             * Holds the shared default Payments, built with the no-argument constructor on the
             * first call of getDefault.
             */
            @NonNull
            public static final Payments INSTANCE = new Payments();

        } // class DefaultInstanceHolder

        /**
         * Mutable mirror of the fifteen Payments fields. Its constructor and toPayments must list
         * them in the public constructor's order; otherwise copyWith would mix up or drop
         * settings.
         */
        private static final class ProxyState {

            @Nullable
            public Uri redirectUrl;

            @Nullable
            public Integer redirectTimeoutSecs;

            @Nullable
            public String redirectButtonText;

            @Nullable
            public Integer redirectCondition;

            @NonNull
            public Theme theme;

            @Nullable
            public CloseButton closeButton;

            @Nullable
            public Boolean showLogoEnabled;

            @Nullable
            public Activity activity;

            @Nullable
            public Integer activityOrientationLock;

            @Nullable
            public String customUserId;

            public boolean buyButtonSolutionEnabled;

            public boolean invokePurchasesUpdatedIfOrderIdMissing;

            public boolean emailCollectionConsentOptInEnabled;

            @Nullable
            public EventListeners eventListeners;

            @Nullable
            public DomainOverrideConfig domainOverrideConfig;

            /**
             * Copies all fifteen fields. Theme, activity, listeners and domain config are shared
             * by reference, which is enough because those types change only through new copies.
             */
            public ProxyState(@NonNull final Payments instance) {
                this.redirectUrl = instance.redirectUrl;
                this.redirectTimeoutSecs = instance.redirectTimeoutSecs;
                this.redirectButtonText = instance.redirectButtonText;
                this.redirectCondition = instance.redirectCondition;
                this.theme = instance.theme;
                this.closeButton = instance.closeButton;
                this.showLogoEnabled = instance.showLogoEnabled;
                this.activity = instance.activity;
                this.activityOrientationLock = instance.activityOrientationLock;
                this.customUserId = instance.customUserId;
                this.buyButtonSolutionEnabled = instance.buyButtonSolutionEnabled;
                this.invokePurchasesUpdatedIfOrderIdMissing = instance.invokePurchasesUpdatedIfOrderIdMissing;
                this.emailCollectionConsentOptInEnabled = instance.emailCollectionConsentOptInEnabled;
                this.eventListeners = instance.eventListeners;
                this.domainOverrideConfig = instance.domainOverrideConfig;
            }

            /**
             * Passes the fifteen fields in constructor order. Three of them are adjacent booleans,
             * so a swap among them would still compile.
             */
            @NonNull
            public Payments toPayments() {
                return new Payments(
                    this.redirectUrl,
                    this.redirectTimeoutSecs,
                    this.redirectButtonText,
                    this.redirectCondition,
                    this.theme,
                    this.closeButton,
                    this.showLogoEnabled,
                    this.activity,
                    this.activityOrientationLock,
                    this.customUserId,
                    this.buyButtonSolutionEnabled,
                    this.invokePurchasesUpdatedIfOrderIdMissing,
                    this.emailCollectionConsentOptInEnabled,
                    this.eventListeners,
                    this.domainOverrideConfig
                );
            }

        } // class ProxyState

        /**
         * Stored as an Android Uri. getRedirectUri exposes it inside the package, and
         * getRedirectUrl returns its string form.
         */
        @Nullable
        private final Uri redirectUrl;

        /**
         * Seconds; null prints as "<external>" in toString.
         */
        @Nullable
        private final Integer redirectTimeoutSecs;

        /**
         * Null prints as "<external>" in toString; a set value is shown in single quotes.
         */
        @Nullable
        private final String redirectButtonText;

        /**
         * Boxed so that null can mean unset. Non-null values are expected to be the
         * REDIRECT_CONDITION constants.
         */
        @Nullable
        private final Integer redirectCondition;

        /**
         * Never null by annotation; defaults to Theme.getDefault().
         */
        @NonNull
        private final Theme theme;

        @Nullable
        private final CloseButton closeButton;

        /**
         * Boxed Boolean with three states: true, false, or null for unset. The getter returns the
         * box, so callers check for null before unboxing.
         */
        @Nullable
        private final Boolean showLogoEnabled;

        /**
         * Null means no activity kind was chosen; toString then prints "<default>".
         */
        @Nullable
        private final Activity activity;

        /**
         * Null means no orientation lock; isActivityOrientationLock then returns false for any
         * value.
         */
        @Nullable
        private final Integer activityOrientationLock;

        @Nullable
        private final String customUserId;

        private final boolean buyButtonSolutionEnabled;

        private final boolean invokePurchasesUpdatedIfOrderIdMissing;

        private final boolean emailCollectionConsentOptInEnabled;

        @Nullable
        private final EventListeners eventListeners;

        @Nullable
        private final DomainOverrideConfig domainOverrideConfig;

        /**
         * @return Payments-related configuration parameters
         */
        @NonNull
        public static Payments getDefault() {
            // Returns the same lazily created instance on every call; its with-methods leave it
            // unchanged.
            return Payments.DefaultInstanceHolder.INSTANCE;
        }

        /**
         * Defaults: every nullable setting null, the theme set to the shared default Theme, and
         * the three boolean flags false.
         */
        Payments() {
            this(
                null,
                null,
                null,
                null,
                Theme.getDefault(),
                null,
                null,
                null,
                null,
                null,
                false,
                false,
                false,
                null,
                null
            );
        }

        /**
         * Stores all fifteen values as given. The redirect condition, timeout and orientation lock
         * are not range-checked here beyond the lint annotations.
         */
        public Payments(

            @Nullable final Uri redirectUrl,

            // Redirect timeout is set in seconds.
            @Nullable final Integer redirectTimeoutSecs,

            @Nullable final String redirectButtonText,

            @Payments.RedirectCondition @Nullable final Integer redirectCondition,

            @NonNull final Theme theme,

            @Nullable final CloseButton closeButton,

            @Nullable final Boolean showLogoEnabled,

            @Nullable final Activity activity,

            @Payments.ActivityOrientationLock @Nullable final Integer activityOrientationLock,

            @Nullable final String customUserId,

            final boolean buyButtonSolutionEnabled,

            final boolean invokePurchasesUpdatedIfOrderIdMissing,

            final boolean emailCollectionConsentOptInEnabled,

            @Nullable final EventListeners eventListeners,

            @Nullable final DomainOverrideConfig domainOverrideConfig
        ) {
            this.redirectUrl = redirectUrl;
            this.redirectTimeoutSecs = redirectTimeoutSecs;
            this.redirectButtonText = redirectButtonText;
            this.redirectCondition = redirectCondition;
            this.theme = theme;
            this.closeButton = closeButton;
            this.showLogoEnabled = showLogoEnabled;
            this.activity = activity;
            this.activityOrientationLock = activityOrientationLock;
            this.customUserId = customUserId;
            this.buyButtonSolutionEnabled = buyButtonSolutionEnabled;
            this.invokePurchasesUpdatedIfOrderIdMissing = invokePurchasesUpdatedIfOrderIdMissing;
            this.emailCollectionConsentOptInEnabled = emailCollectionConsentOptInEnabled;
            this.eventListeners = eventListeners;
            this.domainOverrideConfig = domainOverrideConfig;
        }

        /**
         * Null when no activity kind was chosen. On a non-null result, use fold or the is-methods
         * to branch.
         */
        @Nullable
        public Activity getActivity() {
            return this.activity;
        }

        /**
         * Whether to lock screen orientation while making a payment to either portrait or landscape.
         */
        @Payments.ActivityOrientationLock
        @Nullable
        public Integer getActivityOrientationLock() {
            return this.activityOrientationLock;
        }

        @Nullable
        public CloseButton getCloseButton() {
            return this.closeButton;
        }

        @Nullable
        public String getCustomUserId() {
            return this.customUserId;
        }

        @Nullable
        public DomainOverrideConfig getDomainOverrideConfig() {
            return this.domainOverrideConfig;
        }

        @Nullable
        public EventListeners getEventListeners() {
            return this.eventListeners;
        }

        @Nullable
        public String getRedirectButtonText() {
            return this.redirectButtonText;
        }

        @Payments.RedirectCondition
        @Nullable
        public Integer getRedirectCondition() {
            return this.redirectCondition;
        }

        @Nullable
        public Integer getRedirectTimeoutSecs() {
            return this.redirectTimeoutSecs;
        }

        /**
         * Package-private access to the stored Uri, for code that needs the Uri rather than a
         * string.
         */
        @Nullable
        Uri getRedirectUri() {
            return this.redirectUrl;
        }

        /**
         * @return the value of {@link Payments#redirectUrl} property as a string,
         *   or {@code null} if it is not set.
         */
        @Nullable
        public String getRedirectUrl() {
            // Converts on each call with Uri.toString, and returns null when no redirect URL is
            // set.
            return this.redirectUrl != null
                ? this.redirectUrl.toString()
                : null;
        }

        @NonNull
        public Theme getTheme() {
            return this.theme;
        }

        /**
         * Returns false when no lock is set; otherwise compares the unboxed value. For example, a
         * stored ACTIVITY_ORIENTATION_LOCK_LANDSCAPE (1) returns true for value 1 and false for
         * value 0.
         */
        public boolean isActivityOrientationLock(@Payments.ActivityOrientationLock final int value) {
            return this.activityOrientationLock != null
                && this.activityOrientationLock == value;
        }

        public boolean isBuyButtonSolutionEnabled() {
            return this.buyButtonSolutionEnabled;
        }

        public boolean isEmailCollectionConsentOptInEnabled() {
            return this.emailCollectionConsentOptInEnabled;
        }

        public boolean isInvokePurchasesUpdatedIfOrderIdMissing() {
            return this.invokePurchasesUpdatedIfOrderIdMissing;
        }

        @Nullable
        public Boolean isShowLogoEnabled() {
            return this.showLogoEnabled;
        }

        @Override
        @NonNull
        public String toString() {
            // One-line form with a comma separator and no indent. The nested theme block still
            // opens with its own newline and arrow, "Theme:\n  -> ".
            return this.toString(", ", "");
        }

        /**
         * The indent moves the nested theme block deeper. The theme entries follow "Theme:\n" +
         * indent + "  -> " and are separated by "\n" + indent + "  -> ". With the indent "  " that
         * ConfigWithoutIntegration.toString passes, each theme entry starts after "    -> " on its
         * own line.
         */
        @NonNull
        public String toString(@NonNull final String separator, @NonNull final String indent) {
            return ListUtils.reduceToString(
                ArrayItemList.of(new String[] {
                    String.format("RedirectUrl: %s", OptionalUtils.fold(Optional.ofNullable(this.redirectUrl), Uri::toString, () -> "app://xpayment.<application_id>")),
                    String.format("RedirectTimeout: %s", this.redirectTimeoutSecs != null ? String.format("%s sec(s)", this.redirectTimeoutSecs) : "<external>"),
                    String.format("RedirectButtonText: %s", this.redirectButtonText != null ? "'" + this.redirectButtonText + "'" : "<external>"),
                    String.format(
                        "RedirectCondition: %s",
                        Optional.ofNullable(this.redirectCondition).map(Payments::redirectConditionToString).orElse("<external>")
                    ),
                    String.format("Theme:\n%s  -> %s", indent, this.theme.toString(new StringBuilder().append("\n").append(indent).append("  -> ").toString())),
                    String.format("CloseButton: %s", Optional.ofNullable(this.closeButton).map((it) -> it.getClass().getSimpleName()).orElse("<default>")),
                    String.format("Activity: %s", Optional.ofNullable(this.activity).map((it) -> it.getClass().getSimpleName()).orElse("<default>")),
                    String.format("ActivityOrientationLock: %s", Optional.ofNullable(this.activityOrientationLock).<Object>flatMap(
                        (it) -> {
                            switch (it) {
                                case Payments.ACTIVITY_ORIENTATION_LOCK_PORTRAIT:
                                    return Optional.of("Portrait");
                                case Payments.ACTIVITY_ORIENTATION_LOCK_LANDSCAPE:
                                    return Optional.of("Landscape");
                            }
                            return Optional.empty();
                        }
                    ).orElse("<none>")),
                    String.format("CustomUserId: %s", Optional.ofNullable(this.customUserId).orElse("<none>")),
                    String.format("UseBuyButtonSolution: %b", this.buyButtonSolutionEnabled),
                    String.format("InvokePurchasesUpdatedIfOrderIdMissing: %b", this.invokePurchasesUpdatedIfOrderIdMissing),
                    String.format("EmailCollectionConsentOptInEnabled: %b", this.emailCollectionConsentOptInEnabled),
                    String.format("EventListeners: %s", this.eventListeners),
                    String.format(
                        "DomainOverrideConfig: %s",
                        Optional.ofNullable(this.domainOverrideConfig).map(
                            (it) -> StringUtils.format(
                                "\n   ProductionDomain: %s\n   SandboxDomain: %s",
                                Optional.ofNullable(it.productionDomain).orElse("<none>"),
                                Optional.ofNullable(it.sandboxDomain).orElse("<none>")
                            )
                        ).orElse("<none>")
                    )
                }),
                separator
            );
        }

        @NonNull
        public Payments withActivity(@Nullable final Activity value) {
            // Null clears the choice, which toString shows as "<default>" and getActivity returns
            // as null.
            return this.copyWith((it) -> it.activity = value);
        }

        /**
         * Whether to lock screen orientation while making a payment to either portrait or landscape.
         */
        @NonNull
        public Payments withActivityOrientationLock(@Payments.ActivityOrientationLock @Nullable final Integer value) {
            // Null removes the lock, so isActivityOrientationLock returns false afterwards.
            return this.copyWith((it) -> it.activityOrientationLock = value);
        }

        @NonNull
        public Payments withBuyButtonSolutionEnabled(final boolean value) {
            return this.copyWith((it) -> it.buyButtonSolutionEnabled = value);
        }

        @NonNull
        public Payments withCloseButton(@Nullable final CloseButton value) {
            // Null clears the choice; pass CloseButton.show() or hide() to fix the visibility.
            return this.copyWith((it) -> it.closeButton = value);
        }

        @NonNull
        public Payments withCustomUserId(@Nullable final String value) {
            return this.copyWith((it) -> it.customUserId = value);
        }

        @NonNull
        public Payments withDomainOverrideConfig(@Nullable final DomainOverrideConfig value) {
            return this.copyWith((it) -> it.domainOverrideConfig = value);
        }

        @NonNull
        public Payments withEmailCollectionConsentOptInEnabled(final boolean value) {
            return this.copyWith((it) -> it.emailCollectionConsentOptInEnabled = value);
        }

        @NonNull
        public Payments withEventListeners(@Nullable final EventListeners value) {
            // Null drops all listeners at once. To change one listener, pass a copy made with that
            // EventListeners' own with-method.
            return this.copyWith((it) -> it.eventListeners = value);
        }

        @NonNull
        public Payments withInvokePurchasesUpdatedForMissingOrderId(final boolean value) {
            // Sets the flag stored as invokePurchasesUpdatedIfOrderIdMissing, which
            // isInvokePurchasesUpdatedIfOrderIdMissing reads back.
            return this.copyWith((it) -> it.invokePurchasesUpdatedIfOrderIdMissing = value);
        }

        /**
         * @param value The new text for the redirect button.
         */
        @NonNull
        public Payments withRedirectButtonText(@Nullable final String value) {
            return this.copyWith((it) -> it.redirectButtonText = value);
        }

        /**
         * @param value A value of the new redirect condition.
         */
        @NonNull
        public Payments withRedirectCondition(@Payments.RedirectCondition @Nullable final Integer value) {
            return this.copyWith((it) -> it.redirectCondition = value);
        }

        /**
         * @param value The new redirect timeout, in seconds.
         */
        @NonNull
        public Payments withRedirectTimeoutSecs(@Nullable final Integer value) {
            return this.copyWith((it) -> it.redirectTimeoutSecs = value);
        }

        /**
         * Sets or resets the redirect link.
         */
        @NonNull
        public Payments withRedirectUrl(@Nullable final Uri value) {
            return this.copyWith((it) -> it.redirectUrl = value);
        }

        /**
         * @see #withRedirectUrl(Uri)
         */
        @NonNull
        public Payments withRedirectUrl(@Nullable final URL value) {
            // Converts through the URL's string form into a Uri. A null URL, or one whose parsing
            // throws, ends in withRedirectUrl(null), which clears any redirect URL the receiver
            // held.
            Uri redirectUri = null;
            if (value != null) {
                try {
                    redirectUri = Uri.parse(value.toString());
                }
                catch (final Exception e) {
                    // The exception is logged with the URL text and not rethrown, so the caller
                    // still receives a Payments, with no redirect URL set.
                    Logger.error(e, "Tried to assign an invalid URL as redirect URL: %s", value.toString());
                }
            }
            return this.withRedirectUrl(redirectUri);
        }

        @NonNull
        public Payments withShowLogoEnabled(@Nullable final Boolean value) {
            // Null returns the setting to unset, so isShowLogoEnabled then returns null.
            return this.copyWith((it) -> it.showLogoEnabled = value);
        }

        @NonNull
        public Payments withTheme(@NonNull final Theme value) {
            return this.copyWith((it) -> it.theme = value);
        }

        @NonNull
        public Payments withTheme(@NonNull final Function<Theme, Theme> transform) {
            // Applies the transform to the current theme and stores its result. For example,
            // withTheme(t -> t.withSize(Theme.SIZE_LARGE)) changes the size and keeps the
            // receiver's style. The transform must not return null, because the theme is NonNull.
            return this.withTheme(transform.apply(this.theme));
        }

        @NonNull
        private Payments copyWith(@NonNull final Consumer<ProxyState> override) {
            // Same snapshot, change and rebuild sequence as the other copyWith methods; the
            // receiver keeps all fifteen settings.
            final ProxyState proxy = new ProxyState(this);
            override.accept(proxy);
            return proxy.toPayments();
        }

    } // class Payments

    /**
     * Package-private, so instances are created within this package. The three sections are stored
     * as given, with no defaults filled in.
     */
    ConfigWithoutIntegration(@NonNull final Common common, @NonNull final Payments payments, @NonNull final Analytics analytics) {
        this.common = common;
        this.payments = payments;
        this.analytics = analytics;
    }

    @NonNull
    public Analytics getAnalytics() {
        return this.analytics;
    }

    @NonNull
    public Common getCommon() {
        return this.common;
    }

    @NonNull
    public Payments getPayments() {
        return this.payments;
    }

    @Override
    @NonNull
    public String toString() {
        // Lays out three headed blocks, each followed by a newline and arrow. Common and Analytics
        // use their default toString with the same "\n  -> " separator. Payments receives that
        // separator plus a two-space indent, so its nested theme lines sit one level deeper.
        return String.format("Common:\n  -> %s\nPayments:\n  -> %s\nAnalytics:\n  -> %s",
            this.common,
            this.payments.toString("\n  -> ", "  "),
            this.analytics
        );
    }

} // class ConfigWithoutIntegration
