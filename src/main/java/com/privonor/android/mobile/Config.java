/*
 * Holds an SDK setup as immutable value objects. Config adds a chosen Integration to the common,
 * payment and analytics settings kept by ConfigWithoutIntegration. Integration is a closed family
 * of variants (Auto, Privonor, and the package-private GooglePlay wrappers) that callers pick
 * through static factories and take apart with fold, which hands the instance to the function
 * matching its subtype. Privonor carries an Authentication, itself a family of login variants that
 * each answer exactly one of their six as methods with a present Optional, plus optional Events
 * settings assembled through a mutable Builder. The with methods never change the receiver: they
 * return a new object with one part replaced, or the same object when nothing would change.
 */
package com.privonor.android.mobile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/**
 * Integration is the one part ConfigWithoutIntegration does not hold. The with methods read
 * common, payments and analytics straight from the inherited fields when they build a copy, so
 * those fields must be visible to this subclass.
 */
@AnyThread
public final class Config extends ConfigWithoutIntegration {

    /**
     * Set once in the constructor and never reassigned; the only way to change it is to build a
     * new Config through withIntegration.
     */
    @NonNull private final Integration integration;

    public Config(
        @NonNull Common common,
        @NonNull Integration integration,
        @NonNull Payments payments,
        @NonNull Analytics analytics
    ) {
        // The superclass takes the shared parts in the order common, payments, analytics, which
        // differs from this constructor's order, where integration sits second.
        super(common, payments, analytics);

        this.integration = integration;
    }

    @NonNull
    public Integration getIntegration() {
        return integration;
    }

    @NonNull
    @Override
    public String toString() {
        // Only the simple class name of the integration is printed, for example "Integration:
        // Privonor". None of its fields, such as authentication data, appear in the output.
        return super.toString() + "\nIntegration: " + integration.getClass().getSimpleName();
    }

    /**
     * Passes the other three parts, as the same objects, into a new Config; the receiver keeps its
     * old analytics.
     */
    @NonNull
    public Config withAnalytics(@NonNull Analytics analytics) {
        return new Config(common, integration, payments, analytics);
    }

    /**
     * Applies block once, right away, to the current analytics and hands the result to the value
     * overload. So block sees the old part and returns its replacement, and the other parts carry
     * over unchanged.
     */
    @NonNull
    public Config withAnalytics(@NonNull Function<Analytics, Analytics> block) {
        return withAnalytics(block.apply(analytics));
    }

    /**
     * Replaces only the common part; integration, payments and analytics are handed to the new
     * Config as they are.
     */
    @NonNull
    public Config withCommon(@NonNull Common common) {
        return new Config(common, integration, payments, analytics);
    }

    /**
     * Same pattern as the function form of withAnalytics, applied to the common part.
     */
    @NonNull
    public Config withCommon(@NonNull Function<Common, Common> block) {
        return withCommon(block.apply(common));
    }

    /**
     * Swaps the integration, for example from Auto to a Privonor, while keeping the three shared
     * parts.
     */
    @NonNull
    public Config withIntegration(@NonNull Integration integration) {
        return new Config(common, integration, payments, analytics);
    }

    /**
     * The function receives the current integration as the base type, so it may return a different
     * variant than it was given.
     */
    @NonNull
    public Config withIntegration(@NonNull Function<Integration, Integration> block) {
        return withIntegration(block.apply(integration));
    }

    /**
     * Replaces only the payments part and leaves the receiver untouched.
     */
    @NonNull
    public Config withPayments(@NonNull Payments payments) {
        return new Config(common, integration, payments, analytics);
    }

    @NonNull
    public Config withPayments(@NonNull Function<Payments, Payments> block) {
        // Applies block to the current payments and delegates to the value overload.
        return withPayments(block.apply(payments));
    }

    /**
     * Of its static factories, forAuto and forPrivonor are public, while the two GooglePlay ones
     * are package-private, like the GooglePlay type they return. fold is package-private too.
     */
    public static abstract class Integration {

        @NonNull
        public static Auto forAuto() {
            // Starts with an empty allowed list; entries are added only through
            // withAllowedIntegration, which returns a new Auto each time.
            return new Auto();
        }

        @NonNull
        static GooglePlay.WithAlternativeOnly forGooglePlayWithAlternativeOnly(@NonNull Integration alternativeIntegration) {
            // The given integration becomes the alternative. The one-argument GooglePlay
            // constructor starts the lazy flag at true and mirroring at false.
            return new GooglePlay.WithAlternativeOnly(alternativeIntegration);
        }

        @NonNull
        static GooglePlay.WithUserChoice forGooglePlayWithChoice(@NonNull Integration alternativeIntegration) {
            // Same defaults as forGooglePlayWithAlternativeOnly, but the result is the
            // WithUserChoice variant, which GooglePlay.fold routes to its first function.
            return new GooglePlay.WithUserChoice(alternativeIntegration);
        }

        @NonNull
        public static Privonor forPrivonor(@NonNull Privonor.Authentication authentication) {
            // No Events are attached, so getEvents on the result returns null until withEvents
            // supplies some.
            return new Privonor(authentication);
        }

        <T> T fold(
            @NonNull Function<Auto, T> fAuto,
            @NonNull Function<Privonor, T> fPrivonor,
            @NonNull Function<GooglePlay, T> fGooglePlay
        ) {
            // Only Auto and Privonor are tested. Every other subtype is cast to GooglePlay, so a new
            // direct subclass of Integration would fail here with ClassCastException instead of
            // reaching a branch.
            if (this instanceof Auto) {
                return fAuto.apply((Auto) this);
            } else if (this instanceof Privonor){
                return fPrivonor.apply((Privonor) this);
            } else {
                return fGooglePlay.apply((GooglePlay) this);
            }
        }

        /**
         * The allowed list is stored exactly as passed to the list constructor, with no copy made
         * here, and getAllowedIntegrations returns that same list object.
         */
        public static final class Auto extends Integration {

            @NonNull private final List<Integration> allowedIntegrations;

            public Auto() {
                // Collections.emptyList cannot be added to, so growth happens only through
                // withAllowedIntegration, which copies into a fresh ArrayList.
                this(Collections.emptyList());
            }

            public Auto(@NonNull List<Integration> allowedIntegrations) {
                this.allowedIntegrations = allowedIntegrations;
            }

            @NonNull
            public List<Integration> getAllowedIntegrations() {
                return allowedIntegrations;
            }

            @NonNull
            public Integration.Auto withAllowedIntegration(@NonNull Integration allowedIntegration) {

                // Membership uses identity (==), not equals. Adding the same instance again
                // returns this unchanged, while an equal but distinct instance is appended. For
                // example, with [a], adding a returns this, and adding b yields a new Auto holding
                // [a, b].
                if (allowedIntegrations.stream().anyMatch(i -> i == allowedIntegration)) {
                    return this;
                } else {
                    // Sized for exactly one extra element and filled with the old entries first,
                    // so the existing order is kept and the receiver's list is never modified.
                    final List<Integration> mutableList = new ArrayList<>(allowedIntegrations.size() + 1);
                    mutableList.addAll(allowedIntegrations);
                    mutableList.add(allowedIntegration);

                    return new Auto(mutableList);
                }
            }
        }

        /**
         * Authentication is required, while events may be null, meaning no Events settings were
         * given.
         */
        public static final class Privonor extends Integration {

            @NonNull private final Authentication authentication;
            @Nullable private final Events events;

            public Privonor(@NonNull Authentication authentication) {
                // Delegates with null events, the same state that withEvents(null) produces.
                this(authentication, null);
            }

            public Privonor(@NonNull Authentication authentication, @Nullable Events events) {
                this.authentication = authentication;
                this.events = events;
            }

            @NonNull
            public Authentication getAuthentication() {
                return authentication;
            }

            @Nullable
            public Events getEvents() {
                return events;
            }

            @NonNull
            public Integration.Privonor withAuthentication(@NonNull Authentication authentication) {
                // Keeps the current events, null included, and swaps only the authentication.
                return new Integration.Privonor(authentication, events);
            }

            @NonNull
            public Integration.Privonor withEvents(@Nullable Events events) {
                // Passing null clears the events on the copy; the receiver keeps its own.
                return new Integration.Privonor(authentication, events);
            }

            /**
             * Each concrete subclass ends up with exactly one as method returning itself and the
             * other five returning empty. Callers branch either on those Optionals or through
             * fold. Every variant carries a ProjectId set by the protected constructor.
             */
            public static abstract class Authentication implements IAuthentication {

                @NonNull
                public static ForAutoJWT forAutoJWT(@NonNull ProjectId projectId, @NonNull LoginUuid userId) {
                    // Short overload: uses NATIVE_DEVICE_ID and passes false for
                    // forceLogoutExistingJWTs.
                    return forAutoJWT(projectId, userId, ForAutoJWT.DeviceIdGenerationMethod.NATIVE_DEVICE_ID, false);
                }

                @NonNull
                public static ForAutoJWT forAutoJWT(
                    @NonNull ProjectId projectId,
                    @NonNull LoginUuid userId,
                    @NonNull ForAutoJWT.DeviceIdGenerationMethod deviceIdGenerationMethod,
                    boolean forceLogoutExistingJWTs
                ) {
                    return new ForAutoJWT(projectId, userId, deviceIdGenerationMethod, forceLogoutExistingJWTs);
                }

                @NonNull
                public static ForJWT forJWT(@NonNull ProjectId projectId, @NonNull JWT jwt) {
                    // Without a refresher, the stored refresher is null, so getRefresher on the
                    // result returns null.
                    return forJWT(projectId, jwt, null);
                }

                @NonNull
                public static ForJWT forJWT(@NonNull ProjectId projectId, @NonNull JWT jwt, @Nullable JWTRefresher refresher) {
                    return new ForJWT(projectId, jwt, refresher);
                }

                @NonNull
                public static ForOAuth2 forOAuth2(
                    @NonNull ProjectId projectId,
                    @NonNull LoginUuid userId,
                    @NonNull OAuth2ClientId oauth2ClientId
                ) {
                    return new ForOAuth2(projectId, userId, oauth2ClientId);
                }

                @NonNull
                static ForWidget forWidget(
                    @NonNull ProjectId projectId,
                    @NonNull LoginUuid userId,
                    @NonNull OAuth2ClientId oauth2ClientId
                ) {
                    // Package-private. The locale passed here is always null, so getLocale on the
                    // result is an empty Optional.
                    return new ForWidget(projectId, userId, oauth2ClientId, null);
                }

                @NonNull
                public static ForSocial forSocial(
                    @NonNull ProjectId projectId,
                    @NonNull LoginUuid userId,
                    @NonNull LoginUtils.SocialProvider socialProvider,
                    @NonNull String socialAccessToken
                ) {
                    return new ForSocial(projectId, userId, socialProvider, socialAccessToken);
                }

                /**
                 * Overload of forSocial with an extra OAuth2 client id. That argument selects
                 * ForSocialWithOAuth2, a ForOAuth2 subtype, instead of the plain ForSocial
                 * produced by the four-argument form.
                 */
                @NonNull
                public static ForSocialWithOAuth2 forSocial(
                    @NonNull ProjectId projectId,
                    @NonNull LoginUuid userId,
                    @NonNull OAuth2ClientId oauth2clientId,
                    @NonNull LoginUtils.SocialProvider socialProvider,
                    @NonNull String socialAccessToken
                ) {
                    return new ForSocialWithOAuth2(projectId, userId, oauth2clientId, socialProvider, socialAccessToken);
                }

                /**
                 * Shared by every variant and assigned only through the protected constructor.
                 */
                @NonNull private final ProjectId projectId;

                protected Authentication(@NonNull ProjectId projectId) {
                    this.projectId = projectId;
                }

                @NonNull
                public ProjectId getProjectId() {
                    return projectId;
                }

                public <T> T fold(
                    @NonNull Function<ForOAuth2, ? extends T> fForOAuth2,
                    @NonNull Function<ForJWT, ? extends T> fForJWT,
                    @NonNull Function<ForAutoJWT, ? extends T> fForAutoJWT,
                    @NonNull Function<ForWidget, ? extends T> fForWidget,
                    @NonNull Function<ForSocialWithOAuth2, ? extends T> fForSocialWithOAuth2,
                    @NonNull Function<ForSocial, ? extends T> fForSocial
                ) {
                    // Each level maps the Optional from one as method. Optional.map applies its
                    // function only when the Optional is present, and each subclass answers just
                    // one as method, so exactly one of the six functions runs. Reordering the
                    // chain would not change which one. ForWidget and ForSocialWithOAuth2 reach
                    // their own functions rather than fForOAuth2 because they answer asForOAuth2
                    // with empty.
                    return OptionalUtils.or(
                        OptionalUtils.or(
                            OptionalUtils.or(
                                OptionalUtils.or(
                                    OptionalUtils.or(
                                        asForOAuth2().map(fForOAuth2),
                                        () -> asForJWT().map(fForJWT)),
                                    () -> asForAutoJWT().map(fForAutoJWT)),
                                () -> asForWidget().map(fForWidget)),
                            () -> asForSocialWithOAuth2().map(fForSocialWithOAuth2)),
                        () -> asForSocial().map(fForSocial))
                        .get();
                }

                /**
                 * Abstract, so each direct subclass must answer all six. The subclasses of
                 * ForOAuth2 override only the two they change and inherit the rest.
                 */
                @NonNull
                public abstract Optional<ForOAuth2> asForOAuth2();

                @NonNull
                public abstract Optional<ForJWT> asForJWT();

                @NonNull
                public abstract Optional<ForAutoJWT> asForAutoJWT();

                @NonNull
                public abstract Optional<ForWidget> asForWidget();

                @NonNull
                public abstract Optional<ForSocialWithOAuth2> asForSocialWithOAuth2();

                @NonNull
                public abstract Optional<ForSocial> asForSocial();

                /**
                 * Not final, unlike most of its siblings, since ForWidget and ForSocialWithOAuth2
                 * extend it. They inherit its login id, its client id and its empty answers for
                 * four of the as methods.
                 */
                public static class ForOAuth2 extends Authentication {

                    @NonNull private final LoginUuid loginUuid;
                    @NonNull private final OAuth2ClientId oauth2ClientId;

                    /**
                     * Private, so outside this file instances come only from the static factories
                     * of Authentication. The nested subclasses can still call it because they sit
                     * in the same top-level class.
                     */
                    private ForOAuth2(
                        @NonNull ProjectId projectId,
                        @NonNull LoginUuid loginUuid,
                        @NonNull OAuth2ClientId oauth2ClientId
                    ) {
                        super(projectId);

                        this.loginUuid = loginUuid;
                        this.oauth2ClientId = oauth2ClientId;
                    }

                    @NonNull
                    @Override
                    public Optional<ForOAuth2> asForOAuth2() {
                        // The only present answer for a plain ForOAuth2; both subclasses override
                        // this to return empty.
                        return Optional.of(this);
                    }

                    @NonNull
                    @Override
                    public Optional<ForJWT> asForJWT() {
                        return Optional.empty();
                    }

                    @NonNull
                    @Override
                    public Optional<ForAutoJWT> asForAutoJWT() {
                        return Optional.empty();
                    }

                    @NonNull
                    @Override
                    public Optional<ForWidget> asForWidget() {
                        return Optional.empty();
                    }

                    @NonNull
                    @Override
                    public Optional<ForSocialWithOAuth2> asForSocialWithOAuth2() {
                        return Optional.empty();
                    }

                    @NonNull
                    @Override
                    public Optional<ForSocial> asForSocial() {
                        return Optional.empty();
                    }

                    @NonNull
                    public LoginUuid getLoginUuid() {
                        return loginUuid;
                    }

                    @NonNull
                    public OAuth2ClientId getOAuth2ClientId() {
                        return oauth2ClientId;
                    }
                }

                /**
                 * Holds a ready JWT and an optional refresher. Unlike the other variants it
                 * carries no login id.
                 */
                public static final class ForJWT extends Authentication {

                    @NonNull private final JWT jwt;
                    /**
                     * Null when the instance came from the two-argument forJWT.
                     */
                    @Nullable private final JWTRefresher refresher;

                    private ForJWT(
                        @NonNull ProjectId projectId,
                        @NonNull JWT jwt,
                        @Nullable JWTRefresher refresher
                    ) {
                        super(projectId);

                        this.jwt = jwt;
                        this.refresher = refresher;
                    }

                    @NonNull
                    @Override
                    public Optional<ForOAuth2> asForOAuth2() {
                        return Optional.empty();
                    }

                    @NonNull
                    @Override
                    public Optional<ForJWT> asForJWT() {
                        return Optional.of(this);
                    }

                    @NonNull
                    @Override
                    public Optional<ForAutoJWT> asForAutoJWT() {
                        return Optional.empty();
                    }

                    @NonNull
                    @Override
                    public Optional<ForWidget> asForWidget() {
                        return Optional.empty();
                    }

                    @NonNull
                    @Override
                    public Optional<ForSocialWithOAuth2> asForSocialWithOAuth2() {
                        return Optional.empty();
                    }

                    @NonNull
                    @Override
                    public Optional<ForSocial> asForSocial() {
                        return Optional.empty();
                    }

                    @NonNull
                    public JWT getJwt() {
                        return jwt;
                    }

                    @Nullable
                    public JWTRefresher getRefresher() {
                        return refresher;
                    }
                }

                public static final class ForAutoJWT extends Authentication {

                    public enum DeviceIdGenerationMethod {
                        RANDOM_UUID,
                        NATIVE_DEVICE_ID
                    }

                    @NonNull private final LoginUuid loginUuid;
                    @NonNull private final DeviceIdGenerationMethod deviceIdGenerationMethod;
                    /**
                     * A primitive, so it always has a value; the short forAutoJWT overload sets it
                     * to false.
                     */
                    private final boolean forceLogoutExistingJWTs;

                    private ForAutoJWT(
                        @NonNull ProjectId projectId,
                        @NonNull LoginUuid loginUuid,
                        @NonNull DeviceIdGenerationMethod deviceIdGenerationMethod,
                        boolean forceLogoutExistingJWTs
                    ) {
                        super(projectId);

                        this.loginUuid = loginUuid;
                        this.deviceIdGenerationMethod = deviceIdGenerationMethod;
                        this.forceLogoutExistingJWTs = forceLogoutExistingJWTs;
                    }

                    @NonNull
                    @Override
                    public Optional<ForOAuth2> asForOAuth2() {
                        return Optional.empty();
                    }

                    @NonNull
                    @Override
                    public Optional<ForJWT> asForJWT() {
                        return Optional.empty();
                    }

                    @NonNull
                    @Override
                    public Optional<ForAutoJWT> asForAutoJWT() {
                        return Optional.of(this);
                    }

                    @NonNull
                    @Override
                    public Optional<ForWidget> asForWidget() {
                        return Optional.empty();
                    }

                    @NonNull
                    @Override
                    public Optional<ForSocialWithOAuth2> asForSocialWithOAuth2() {
                        return Optional.empty();
                    }

                    @NonNull
                    @Override
                    public Optional<ForSocial> asForSocial() {
                        return Optional.empty();
                    }

                    @NonNull
                    public DeviceIdGenerationMethod getDeviceIdGenerationMethod() {
                        return deviceIdGenerationMethod;
                    }

                    @NonNull
                    public LoginUuid getLoginUuid() {
                        return loginUuid;
                    }

                    public boolean isForceLogoutExistingJWTs() {
                        return forceLogoutExistingJWTs;
                    }
                }

                /**
                 * Inherits the login id and OAuth2 client id from ForOAuth2 and adds an optional
                 * locale.
                 */
                public static final class ForWidget extends ForOAuth2 {

                    @Nullable private final LocaleInfo locale;

                    private ForWidget(
                        @NonNull ProjectId projectId,
                        @NonNull LoginUuid loginUuid,
                        @NonNull OAuth2ClientId oauth2ClientId,
                        @Nullable LocaleInfo locale
                    ) {
                        super(projectId, loginUuid, oauth2ClientId);

                        this.locale = locale;
                    }

                    /**
                     * Overridden to empty, so asForOAuth2 and fold treat a widget only as
                     * ForWidget, even though an instanceof ForOAuth2 check still matches it.
                     */
                    @NonNull
                    @Override
                    public Optional<ForOAuth2> asForOAuth2() {
                        return Optional.empty();
                    }

                    @NonNull
                    @Override
                    public Optional<ForWidget> asForWidget() {
                        return Optional.of(this);
                    }

                    /**
                     * Package-private, and it wraps the nullable field, so a missing locale shows
                     * up as an empty Optional rather than null.
                     */
                    @NonNull
                    Optional<LocaleInfo> getLocale() {
                        return Optional.ofNullable(locale);
                    }
                }

                /**
                 * Adds the social provider and token on top of the inherited OAuth2 fields. Like
                 * ForWidget, it answers asForOAuth2 with empty and inherits empty answers for the
                 * remaining as methods except its own.
                 */
                public static final class ForSocialWithOAuth2 extends ForOAuth2 {

                    @NonNull private final LoginUtils.SocialProvider socialProvider;
                    @NonNull private final String socialAccessToken;

                    private ForSocialWithOAuth2(
                        @NonNull ProjectId projectId,
                        @NonNull LoginUuid loginUuid,
                        @NonNull OAuth2ClientId oauth2ClientId,
                        @NonNull LoginUtils.SocialProvider socialProvider,
                        @NonNull String socialAccessToken
                    ) {
                        super(projectId, loginUuid, oauth2ClientId);

                        this.socialProvider = socialProvider;
                        this.socialAccessToken = socialAccessToken;
                    }

                    @NonNull
                    @Override
                    public Optional<ForOAuth2> asForOAuth2() {
                        return Optional.empty();
                    }

                    @NonNull
                    @Override
                    public Optional<ForSocialWithOAuth2> asForSocialWithOAuth2() {
                        return Optional.of(this);
                    }

                    @NonNull
                    public String getSocialAccessToken() {
                        return socialAccessToken;
                    }

                    @NonNull
                    public LoginUtils.SocialProvider getSocialProvider() {
                        return socialProvider;
                    }
                }

                /**
                 * Social login without an OAuth2 client id. It extends Authentication directly, so
                 * it shares no fields with ForSocialWithOAuth2 and keeps its own login id,
                 * provider and token.
                 */
                public static final class ForSocial extends Authentication {

                    @NonNull private final LoginUuid loginUuid;
                    @NonNull private final LoginUtils.SocialProvider socialProvider;
                    @NonNull private final String socialAccessToken;

                    private ForSocial(
                        @NonNull ProjectId projectId,
                        @NonNull LoginUuid loginUuid,
                        @NonNull LoginUtils.SocialProvider socialProvider,
                        @NonNull String socialAccessToken
                    ) {
                        super(projectId);

                        this.loginUuid = loginUuid;
                        this.socialProvider = socialProvider;
                        this.socialAccessToken = socialAccessToken;
                    }

                    @NonNull
                    @Override
                    public Optional<ForOAuth2> asForOAuth2() {
                        return Optional.empty();
                    }

                    @NonNull
                    @Override
                    public Optional<ForJWT> asForJWT() {
                        return Optional.empty();
                    }

                    @NonNull
                    @Override
                    public Optional<ForAutoJWT> asForAutoJWT() {
                        return Optional.empty();
                    }

                    @NonNull
                    @Override
                    public Optional<ForWidget> asForWidget() {
                        return Optional.empty();
                    }

                    @NonNull
                    @Override
                    public Optional<ForSocialWithOAuth2> asForSocialWithOAuth2() {
                        return Optional.empty();
                    }

                    @NonNull
                    @Override
                    public Optional<ForSocial> asForSocial() {
                        return Optional.of(this);
                    }

                    @NonNull
                    public LoginUuid getLoginUuid() {
                        return loginUuid;
                    }

                    @NonNull
                    public String getSocialAccessToken() {
                        return socialAccessToken;
                    }

                    @NonNull
                    public LoginUtils.SocialProvider getSocialProvider() {
                        return socialProvider;
                    }
                }
            }

            /**
             * Immutable settings whose constructor is private, so they are created only by
             * Builder.build after Events.newBuilder.
             */
            public static final class Events {

                public static final class Builder {

                    /**
                     * 5000 ms, used as the builder's starting value and as the replacement for a
                     * zero or negative period in build.
                     */
                    public static final long DEFAULT_QUERY_PERIOD_MILLIS = 5000L;

                    @Nullable private IPrivonorEventListener eventListener = null;
                    /**
                     * Boxed so that null can mean no default query period; build then stores a
                     * null EventQueryPeriod.
                     */
                    @Nullable private Long defaultQueryPeriodMillis = DEFAULT_QUERY_PERIOD_MILLIS;
                    @Nullable private EventQueryProfile queryProfileIfExpectingPurchases = null;
                    /**
                     * Off unless withExternalFreePurchaseHandlingEnabled(true) is called before
                     * build.
                     */
                    private boolean externalFreePurchaseHandlingEnabled = false;

                    /**
                     * Private, so a builder is obtained only through Events.newBuilder.
                     */
                    private Builder() {}

                    @NonNull
                    public Events build() {
                        // The period is normalised here: null stays null, a positive value is
                        // kept, and zero or a negative value falls back to the default. For
                        // example, 2000 gives a 2000 ms period, 0 or -300 gives 5000 ms, and null
                        // gives no period. Each call builds a new Events from the current fields,
                        // so the builder can be changed and built again.
                        return new Events(
                            eventListener,
                            Optional.ofNullable(defaultQueryPeriodMillis)
                                .map(millis -> new EventQueryPeriod(millis > 0
                                    ? defaultQueryPeriodMillis
                                    : DEFAULT_QUERY_PERIOD_MILLIS))
                                .orElse(null),
                            queryProfileIfExpectingPurchases,
                            externalFreePurchaseHandlingEnabled
                        );
                    }

                    @NonNull
                    public Builder withDefaultQueryPeriodMillis(@Nullable Long defaultQueryPeriodMillis) {
                        // Accepts null, which removes the default period. Zero or negative values
                        // are not rejected here but are replaced in build.
                        this.defaultQueryPeriodMillis = defaultQueryPeriodMillis;

                        return this;
                    }

                    @NonNull
                    public Builder withEventListener(@Nullable IPrivonorEventListener eventListener) {
                        // Null leaves the built Events without a listener, which is also the
                        // builder's starting state.
                        this.eventListener = eventListener;

                        return this;
                    }

                    @NonNull
                    public Builder withExternalFreePurchaseHandlingEnabled(boolean externalFreePurchaseHandlingEnabled) {
                        this.externalFreePurchaseHandlingEnabled = externalFreePurchaseHandlingEnabled;

                        return this;
                    }

                    @NonNull
                    public Builder withQueryProfileIfExpectingPurchases(@Nullable EventQueryProfile queryProfileIfExpectingPurchases) {
                        // Null, the starting value, leaves getQueryProfileIfExpectingPurchases on
                        // the built Events returning null.
                        this.queryProfileIfExpectingPurchases = queryProfileIfExpectingPurchases;

                        return this;
                    }
                }

                @NonNull
                public static Builder newBuilder() {
                    return new Builder();
                }

                /**
                 * Null only when the builder's period was explicitly set to null; otherwise build
                 * always supplies a positive value.
                 */
                @Nullable private final EventQueryPeriod defaultQueryPeriod;
                @Nullable private final IPrivonorEventListener eventListener;
                @Nullable private final EventQueryProfile queryProfileIfExpectingPurchases;
                private final boolean externalFreePurchaseHandlingEnabled;

                private Events(
                    @Nullable IPrivonorEventListener eventListener,
                    @Nullable EventQueryPeriod defaultQueryPeriod,
                    @Nullable EventQueryProfile queryProfileIfExpectingPurchases,
                    boolean externalFreePurchaseHandlingEnabled
                ) {
                    this.eventListener = eventListener;
                    this.defaultQueryPeriod = defaultQueryPeriod;
                    this.queryProfileIfExpectingPurchases = queryProfileIfExpectingPurchases;
                    this.externalFreePurchaseHandlingEnabled = externalFreePurchaseHandlingEnabled;
                }

                @Nullable
                public EventQueryPeriod getDefaultQueryPeriod() {
                    return defaultQueryPeriod;
                }

                @Nullable
                public IPrivonorEventListener getEventListener() {
                    return eventListener;
                }

                @Nullable
                public EventQueryProfile getQueryProfileIfExpectingPurchases() {
                    return queryProfileIfExpectingPurchases;
                }

                public boolean isExternalFreePurchaseHandlingEnabled() {
                    return externalFreePurchaseHandlingEnabled;
                }
            }
        }

        /**
         * Wraps another Integration as the alternative. The class and its factories in Integration
         * are package-private, while its two final subclasses are public.
         */
        static abstract class GooglePlay extends Integration {

            <T> T fold(
                @NonNull Function<WithUserChoice, ? extends T> fWithUserChoice,
                @NonNull Function<WithAlternativeOnly, ? extends T> fWithAlternativeOnly
            ) {
                // Only WithUserChoice is tested. Anything else is cast to WithAlternativeOnly, the
                // other subclass in this file.
                return this instanceof WithUserChoice
                    ? fWithUserChoice.apply((WithUserChoice) this)
                    : fWithAlternativeOnly.apply((WithAlternativeOnly) this);
            }

            @NonNull private final Integration alternativeIntegration;
            /**
             * True when built through the one-argument constructor used by both public subclass
             * constructors.
             */
            private final boolean lazyAlternativeIntegration;
            /**
             * False by default; changed only through the subclasses'
             * withMirrorProductQueriesForAlternativeIntegration copies.
             */
            private final boolean mirrorProductQueryingForAlternativeIntegration;

            protected GooglePlay(@NonNull Integration alternativeIntegration) {
                this(alternativeIntegration, true, false);
            }

            protected GooglePlay(
                @NonNull Integration alternativeIntegration,
                boolean lazyAlternativeIntegration,
                boolean mirrorProductQueryingForAlternativeIntegration
            ) {
                this.alternativeIntegration = alternativeIntegration;
                this.lazyAlternativeIntegration = lazyAlternativeIntegration;
                this.mirrorProductQueryingForAlternativeIntegration = mirrorProductQueryingForAlternativeIntegration;
            }

            @NonNull
            public Integration getAlternativeIntegration() {
                return alternativeIntegration;
            }

            public boolean isLazyAlternativeIntegration() {
                return lazyAlternativeIntegration;
            }

            public boolean isMirroringProductQueriesForAlternativeIntegration() {
                return mirrorProductQueryingForAlternativeIntegration;
            }

            /**
             * Each with method builds a new WithAlternativeOnly through the private three-argument
             * constructor. It carries over the alternative and the flag not being changed, so the
             * variant type is preserved.
             */
            public static final class WithAlternativeOnly extends GooglePlay {

                public WithAlternativeOnly(@NonNull Integration alternativeIntegration) {
                    super(alternativeIntegration);
                }

                private WithAlternativeOnly(
                    @NonNull Integration alternativeIntegration,
                    boolean lazyAlternativeIntegration,
                    boolean mirrorProductQueryingForAlternativeIntegration
                ) {
                    super(alternativeIntegration, lazyAlternativeIntegration, mirrorProductQueryingForAlternativeIntegration);
                }

                @NonNull
                public WithAlternativeOnly withLazyAlternativeIntegration(boolean lazyAlternativeIntegration) {
                    // Reads the other values through the getters, so the copy holds the same
                    // alternative object as the receiver.
                    return new WithAlternativeOnly(getAlternativeIntegration(), lazyAlternativeIntegration, isMirroringProductQueriesForAlternativeIntegration());
                }

                @NonNull
                public WithAlternativeOnly withMirrorProductQueriesForAlternativeIntegration(boolean mirrorProductQueriesForAlternativeIntegration) {
                    // Keeps the receiver's lazy flag and replaces only the mirroring flag.
                    return new WithAlternativeOnly(getAlternativeIntegration(), isLazyAlternativeIntegration(), mirrorProductQueriesForAlternativeIntegration);
                }
            }

            /**
             * Same shape as WithAlternativeOnly. The separate type is what GooglePlay.fold and
             * Integration.forGooglePlayWithChoice use to tell the two apart.
             */
            public static final class WithUserChoice extends GooglePlay {

                public WithUserChoice(@NonNull Integration alternativeIntegration) {
                    super(alternativeIntegration);
                }

                private WithUserChoice(
                    @NonNull Integration alternativeIntegration,
                    boolean lazyAlternativeIntegration,
                    boolean mirrorProductQueryingForAlternativeIntegration
                ) {
                    super(alternativeIntegration, lazyAlternativeIntegration, mirrorProductQueryingForAlternativeIntegration);
                }

                @NonNull
                public WithUserChoice withLazyAlternativeIntegration(boolean lazyAlternativeIntegration) {
                    // Copies the alternative and the mirroring flag and replaces only the lazy
                    // flag, returning WithUserChoice rather than the base type.
                    return new WithUserChoice(
                        getAlternativeIntegration(),
                        lazyAlternativeIntegration,
                        isMirroringProductQueriesForAlternativeIntegration()
                    );
                }

                @NonNull
                public WithUserChoice withMirrorProductQueriesForAlternativeIntegration(boolean mirrorProductQueriesForAlternativeIntegration) {
                    // Copies the alternative and the lazy flag and replaces only the mirroring
                    // flag.
                    return new WithUserChoice(
                        getAlternativeIntegration(),
                        isLazyAlternativeIntegration(),
                        mirrorProductQueriesForAlternativeIntegration
                    );
                }
            }
        }
    }
}
