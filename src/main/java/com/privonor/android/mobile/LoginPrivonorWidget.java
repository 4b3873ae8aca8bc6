/*
 * Signs the user in through the XLogin SDK and reports the outcome as an Either of Error or
 * LoginInfo. start hands off to startInternal, which initializes XLogin from Args, may return the
 * stored token without any UI, and otherwise opens a ProxyActivity that hosts the widget and then
 * hands its closing result back to XLogin. refreshToken loads the token, refresh token and expiry
 * of an existing LoginInfo into XLogin and asks it to refresh, with an optional fallback to
 * startInternal. Both paths fill a CompletableFuture from SDK callbacks and rebuild LoginInfo from
 * XLogin's current state. XLogin is used only through static calls, so each entry point re-runs
 * XLogin.init before it touches token data.
 */
package com.privonor.android.mobile;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privonor.android.login.LoginConfig;
import com.privonor.android.login.XLogin;
import com.privonor.android.login.callback.FinishPrivonorWidgetAuthCallback;
import com.privonor.android.login.callback.RefreshTokenCallback;
import com.privonor.android.login.callback.StartPrivonorWidgetAuthCallback;

import java.util.Date;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/**
 * Entry point for the Privonor login widget. The work always runs on the main thread, and onComplete
 * is posted there, whichever thread the caller is on.
 */
public final class LoginPrivonorWidget {
    /**
     * Immutable set of login parameters. Each with* method returns a new copy that differs in one
     * field and leaves the original unchanged.
     */
    public static final class Args {
        @NonNull
        private final LoginUuid loginUuid;
        @NonNull
        private final OAuth2ClientId oauth2ClientId;
        /**
         * When null, startAuthWithPrivonorWidget receives a null locale.
         */
        @Nullable
        private final LocaleInfo locale;
        @NonNull
        private final OpenMode openMode;

        /**
         * Defaults to no locale and SilentWithInteractiveFallback.
         */
        public Args(@NonNull LoginUuid loginUuid, @NonNull OAuth2ClientId oauth2ClientId) {
            this(loginUuid, oauth2ClientId, null, OpenMode.SilentWithInteractiveFallback);
        }

        public Args(@NonNull LoginUuid loginUuid, @NonNull OAuth2ClientId oauth2ClientId, @Nullable LocaleInfo locale, @NonNull OpenMode openMode) {
            this.loginUuid = loginUuid;
            this.oauth2ClientId = oauth2ClientId;
            this.locale = locale;
            this.openMode = openMode;
        }

        @Nullable
        public LocaleInfo getLocale() {
            return this.locale;
        }

        @NonNull
        public LoginUuid getLoginUuid() {
            return this.loginUuid;
        }

        @NonNull
        public OAuth2ClientId getOAuth2ClientId() {
            return this.oauth2ClientId;
        }

        @NonNull
        public OpenMode getOpenMode() {
            return this.openMode;
        }

        /**
         * Only the login UUID and the client ID go into the LoginConfig. Locale and open mode are
         * applied later, when the widget is opened.
         */
        @NonNull
        LoginConfig toLoginConfig() {
            return AuthUtilsPrivonor.makeLoginConfig(this.loginUuid, this.oauth2ClientId);
        }

        @NonNull
        public Args withLocale(@Nullable LocaleInfo locale) {
            return new Args(this.getLoginUuid(), this.getOAuth2ClientId(), locale, this.getOpenMode());
        }

        @NonNull
        public Args withLoginUuid(@NonNull LoginUuid loginUuid) {
            return new Args(loginUuid, this.getOAuth2ClientId(), this.getLocale(), this.getOpenMode());
        }

        @NonNull
        public Args withOAuth2ClientId(@NonNull OAuth2ClientId oauth2ClientId) {
            return new Args(this.getLoginUuid(), oauth2ClientId, this.getLocale(), this.getOpenMode());
        }

        @NonNull
        public Args withOpenMode(@NonNull OpenMode openMode) {
            return new Args(this.getLoginUuid(), this.getOAuth2ClientId(), this.getLocale(), openMode);
        }
    }

    /**
     * Silent uses only the stored token and fails if there is none. SilentWithInteractiveFallback
     * tries the stored token first and opens the widget if it is missing. Interactive always opens
     * the widget.
     */
    public enum OpenMode {
        Silent,
        SilentWithInteractiveFallback,
        Interactive,
    }

    /**
     * A Left from getCurrentAuthToken passes through unchanged. On Right, the refresh token is
     * included only if XLogin reports that it can refresh. The expiry is taken as seconds and
     * multiplied by 1000 for Date, so 3600 becomes 3,600,000 ms. A null expire time gives a null
     * expiry.
     */
    @NonNull
    private static Either<Error, LoginInfo> makeResultForCurrentToken() {
        return AuthUtilsPrivonor.getCurrentAuthToken()
            .mapRight(token ->
                new LoginInfo(token,
                    XLogin.canRefreshToken()
                        ? XLogin.getRefreshToken()
                        : null,
                    Optional.ofNullable(XLogin.getTokenExpireTime())
                        .map(ts -> new Date(ts * 1000L))
                        .orElse(null)
                )
            );
    }

    /**
     * Package-level access to the same rebuild. The SDK success callbacks use it to read the token
     * that XLogin has just stored.
     */
    static Either<Error, LoginInfo> currentLoginResult() {
        return makeResultForCurrentToken();
    }

    /**
     * Returns at once, and the work runs later in a posted runnable. Each failure branch completes
     * the future with Left: no refresh token, XLogin refusing the data, an SDK error callback, or
     * a thrown exception.
     */
    @AnyThread
    public static void refreshToken(
        @NonNull LoginInfo loginInfo,
        @NonNull Context context,
        @NonNull Args args,
        boolean interactiveLoginIfNecessary,
        @NonNull Consumer<Either<Error, LoginInfo>> onComplete
    ) {
        final var result = new CompletableFuture<Either<Error, LoginInfo>>();

        MainThreadScheduler.schedule(() -> {
            // An absent refresh token skips XLogin entirely and goes to the error at the else
            // branch.
            final var maybeRefreshToken = loginInfo.getRefreshToken();
            if (maybeRefreshToken.isPresent()) {
                final var stopWatch = new StartStopWatch();
                try {
                    // init runs before setTokenData so that the token data lands in a client
                    // configured from these args.
                    XLogin.init(context, args.toLoginConfig());
                    stopWatch.stop(false, "[RefreshToken] Initialized XLogin", Logger::debug);

                    // A missing expiry falls back to the current time, so the token is handed over
                    // as expiring now.
                    final Date expiryTime = loginInfo.getTokenExpiryTime()
                        .orElseGet(Date::new);
                    Logger.debug(String.format(
                        Locale.getDefault(),
                        "[RefreshToken] Updating token data (expiryTime=%s)",
                        expiryTime
                    ));
                    // The expiry is passed in whole seconds. For example, 1,500,999 ms becomes
                    // 1500, and the milliseconds are dropped.
                    XLogin.setTokenData(
                        loginInfo.getToken().getToken(),
                        maybeRefreshToken.get(),
                        expiryTime.getTime() / 1000L
                    );
                    // This is checked after setTokenData, so it judges the data just stored. If it
                    // is false, the result is Left and no refresh call is made.
                    if (XLogin.canRefreshToken()) {
                        XLogin.refreshToken(new RefreshTokenCallback() {
                            @Override
                            public void onError(@Nullable Throwable throwable, @Nullable String errorCode) {
                                final var error = Error.forThrowable(
                                    String.format(Locale.getDefault(), "Received a failure callback from Privonor:\n%s", errorCode),
                                    throwable);
                                Logger.error(error.withPrefix("[RefreshToken]"));
                                FutureUtils.completeAsLeft(result, error);
                            }

                            @Override
                            public void onSuccess() {
                                Logger.debug("[RefreshToken] Received a success callback from Privonor");
                                result.complete(currentLoginResult());
                            }
                        });
                    } else {
                        FutureUtils.completeAsError(result, "The login token cannot be refreshed due to the invalid refresh data");
                    }
                } catch (Exception e) {
                    // Covers only exceptions thrown while this runnable runs. Errors that arrive
                    // later through the callback use onError instead.
                    Logger.errorD("Failed to refresh the login token", e);
                    FutureUtils.completeAsError(result, "Failed to refresh the login token", e);
                }
            } else {
                FutureUtils.completeAsError(result, "A valid refresh token is required to be able to refresh the login token");
            }
        });

        // Posting the output keeps onComplete on the main thread even when the future completes
        // elsewhere.
        FutureUtils.ifCompleted(
            FutureUtils.flatMapLeft(result, error -> {
                // Only Left outcomes reach here. The fallback drops the refresh error and runs a
                // full startInternal with the same args, so its OpenMode still decides whether the
                // stored token is tried first.
                if (interactiveLoginIfNecessary) {
                    return startInternal(context, args);
                }
                return FutureUtils.completedAsLeft(error);
            }),
            output -> MainThreadScheduler.schedule(() -> onComplete.accept(output))
        );
    }

    @AnyThread
    public static void start(
        @NonNull Context context,
        @NonNull Args args,
        @NonNull Consumer<Either<Error, LoginInfo>> onComplete
    ) {
        FutureUtils.ifCompleted(
            startInternal(context, args),
            output -> MainThreadScheduler.schedule(() -> onComplete.accept(output))
        );
    }

    /**
     * Returns the future before the posted work runs. A context that is not an Activity gives Left
     * without calling XLogin.init, because both ProxyActivity.open and
     * finishAuthWithPrivonorWidget need an Activity.
     */
    @AnyThread
    static @NonNull CompletableFuture<Either<Error, LoginInfo>> startInternal(
        @NonNull Context context,
        @NonNull Args args
    ) {
        final var result = new CompletableFuture<Either<Error, LoginInfo>>();

        MainThreadScheduler.schedule(() -> {
            final var stopWatch = new StartStopWatch();
            if (context instanceof Activity activity) {
                try {
                    XLogin.init(context, args.toLoginConfig());
                    stopWatch.stop(false, "Initialized XLogin", Logger::debug);

                    // Cases: Interactive skips the silent block. A silent mode with a stored token
                    // completes Right. SilentWithInteractiveFallback without a token falls through
                    // to the widget. Silent without a token completes Left.
                    var tryInteractiveLogin = true;
                    if ((args.getOpenMode() == OpenMode.Silent) || (args.getOpenMode() == OpenMode.SilentWithInteractiveFallback)) {
                        // A Left here is only checked through asRight, and its error is not used.
                        final var res = makeResultForCurrentToken();
                        final var loginInfo = res.asRight();
                        if (loginInfo.isPresent()) {
                            FutureUtils.completeAsRight(result, loginInfo.get());
                            tryInteractiveLogin = false;
                        } else if (args.getOpenMode() == OpenMode.SilentWithInteractiveFallback) {
                            tryInteractiveLogin = true;
                        } else {
                            FutureUtils.completeAsError(result, "Were unable to login silently as no valid login information was present");
                            tryInteractiveLogin = false;
                        }
                    }

                    if (tryInteractiveLogin) {
                        // The two listener methods split the flow. Opening the proxy starts the
                        // widget inside it, and closing it finishes authentication with the
                        // proxy's activity result.
                        ProxyActivity.open(activity, new ProxyActivity.IListener() {
                            @Override
                            public void onProxyActivityClosed(@Nullable ProxyActivity.Result proxyActivityResult) {
                                stopWatch.stop(false, "Closed the authentication widget's proxy activity", Logger::debug);
                                // A null result means the proxy closed without an activity result,
                                // which completes Left.
                                if (proxyActivityResult != null) {
                                    // The request code, result code and data from the proxy are
                                    // handed to XLogin. XLogin then reports success, cancellation
                                    // or error through the callback.
                                    XLogin.finishAuthWithPrivonorWidget(
                                        activity,
                                        proxyActivityResult.getRequestCode(),
                                        proxyActivityResult.getCode(),
                                        proxyActivityResult.getData(),
                                        new FinishPrivonorWidgetAuthCallback() {
                                            @Override
                                            public void onAuthSuccess() {
                                                Logger.verbose("Authentication using the widget has been successful.");
                                                stopWatch.stop(false, "Authentication widget succeeded", Logger::debug);
                                                result.complete(currentLoginResult());
                                            }

                                            @Override
                                            public void onAuthCancelled() {
                                                Logger.verbose("Authentication via the widget has been canceled.");
                                                stopWatch.stop(false, "Authentication widget cancelled", Logger::debug);
                                                FutureUtils.completeAsError(result, "Authentication using the widget has been canceled.");
                                            }

                                            @Override
                                            public void onAuthError(@Nullable Throwable throwable, @Nullable String message) {
                                                stopWatch.stop(false, "Authentication widget failed", Logger::debug);
                                                FutureUtils.completeAsError(result, String.format(Locale.getDefault(), "Authentication using the widget has failed (%s).", message), throwable);
                                            }
                                        });
                                } else {
                                    FutureUtils.completeAsError(result, "Privonor Login activity closed unexpectedly.");
                                }
                            }

                            @Override
                            public void onProxyActivityOpened(@NonNull Activity proxyActivity) {
                                stopWatch.stop(false, "Opened a proxy activity for authentication widget", Logger::debug);
                                final var locale = Optional.ofNullable(args.getLocale()).map(LocaleInfo::toString).orElse(null);
                                XLogin.startAuthWithPrivonorWidget(proxyActivity, new StartPrivonorWidgetAuthCallback() {
                                    @Override
                                    public void onAuthStarted() {
                                        Logger.verbose("Authentication widget has been successfully opened.");
                                        stopWatch.stop(false, "Opened an authentication widget", Logger::debug);
                                    }

                                    @Override
                                    public void onError(@Nullable Throwable throwable, @Nullable String errorCode) {
                                        // The errorCode is put into the message, and the throwable
                                        // is kept as the cause.
                                        FutureUtils.completeAsError(result, String.format(Locale.getDefault(), "Failed to open authentication widget (%s)", errorCode), throwable);
                                    }
                                }, locale);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Catches only exceptions thrown synchronously by init or ProxyActivity.open.
                    // Failures inside the listener arrive later through its callbacks.
                    Logger.errorD("Failed to start a proxy activity for the authentication widget.", e);
                    FutureUtils.completeAsError(result, "Failed to start a proxy activity for the authentication widget.", e);
                }
            } else {
                Logger.errorD("Failed to open the authentication widget due to the passed context not being a valid activity.");
                FutureUtils.completeAsError(result, "Failed to open the authentication widget due to the passed context not being a valid activity.");
            }
        });

        return result;
    }
}
