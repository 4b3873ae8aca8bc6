/*
 * Signs a user in through an OAuth2 authorization-code flow and keeps the resulting tokens in the
 * app's private SharedPreferences. Both sign-in paths end in exchange. The device-ID path posts to
 * a device login endpoint and takes the code from the returned login URL. The widget path opens a
 * web widget activity whose result carries the code. exchange posts the grant to the token
 * endpoint, stores the tokens and expiry through setTokenData, and only then tells the caller.
 * init must run first; otherwise prefs and config throw IllegalStateException on the calling
 * thread rather than through a callback.
 */
package com.privonor.android.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privonor.android.login.callback.AuthViaDeviceIdCallback;
import com.privonor.android.login.callback.FinishPrivonorWidgetAuthCallback;
import com.privonor.android.login.callback.RefreshTokenCallback;
import com.privonor.android.login.callback.StartPrivonorWidgetAuthCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Signs the user in to a login project through its OAuth2 client (with the device ID, or through
 * the login widget), keeps the tokens, and refreshes them. Callbacks are told on a worker thread.
 */
public final class XLogin {
    /**
     * Request code that the widget start passes to startActivityForResult and that the finish
     * method checks to recognise the widget's result.
     */
    static final int RC_WIDGET = 31001;
    private static final String HOST = "login.privonor.com";
    private static final String WIDGET_HOST = "login-widget.privonor.com";
    /**
     * The device-ID flow sends this same redirect URI with the login request and again with the
     * code exchange, because OAuth2 requires the two to match.
     */
    private static final String REDIRECT_URI = "https://login.privonor.com/api/blank";
    private static final String PREFS = "privonor_login";
    private static final OkHttpClient httpClient = new OkHttpClient.Builder().build();

    @Nullable
    private static volatile Context context;
    @Nullable
    private static volatile LoginConfig config;

    private XLogin() {
    }

    public static void init(@NonNull Context context, @NonNull LoginConfig config) {
        // The application context is kept rather than the given one, so a static field never holds
        // an Activity past its life.
        XLogin.context = context.getApplicationContext();
        XLogin.config = config;
    }

    @NonNull
    private static SharedPreferences prefs() {
        final Context current = context;
        if (current == null) {
            throw new IllegalStateException("XLogin.init has not been called");
        }
        return current.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @NonNull
    private static LoginConfig config() {
        final LoginConfig current = config;
        if (current == null) {
            throw new IllegalStateException("XLogin.init has not been called");
        }
        return current;
    }

    @Nullable
    public static String getToken() {
        return prefs().getString("token", null);
    }

    @Nullable
    public static String getRefreshToken() {
        return prefs().getString("refresh_token", null);
    }

    /** In epoch seconds; null when unknown. */
    @Nullable
    public static Long getTokenExpireTime() {
        // contains is checked first because getLong needs a default; with no stored expiry the
        // method returns null rather than 0.
        return prefs().contains("expire_time") ? prefs().getLong("expire_time", 0L) : null;
    }

    /** True without a token, or once its expiry time has passed. */
    public static boolean isTokenExpired() {
        final Long expireTime = getTokenExpireTime();
        // The expiry is stored in seconds and compared in milliseconds, so 2,000,000 s becomes
        // 2,000,000,000 ms. A token with no stored expiry counts as not expired.
        return getToken() == null || (expireTime != null && expireTime * 1000L <= System.currentTimeMillis());
    }

    public static boolean canRefreshToken() {
        return getRefreshToken() != null;
    }

    public static void setTokenData(@NonNull String token, @Nullable String refreshToken, long expireTimeSecs) {
        // A null refresh token removes the stored one, because SharedPreferences treats a null
        // string as a removal. apply updates memory at once and writes to disk later, so getToken
        // sees the new value immediately.
        prefs().edit()
                .putString("token", token)
                .putString("refresh_token", refreshToken)
                .putLong("expire_time", expireTimeSecs)
                .apply();
    }

    /** Logs in as this device (its Android ID), then exchanges the code for the tokens. */
    @SuppressLint("HardwareIds")
    public static void authenticateViaDeviceId(@NonNull AuthViaDeviceIdCallback callback, @Nullable String payload) {
        // config is fetched first, so a missing init throws here before context is used.
        final LoginConfig loginConfig = config();
        final String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null Android ID becomes an empty path segment, and each call sends a fresh random UUID
        // as the state.
        final HttpUrl url = apiUrl().addPathSegments("oauth2/login/device").addPathSegment(deviceId != null ? deviceId : "")
                .addQueryParameter("client_id", String.valueOf(loginConfig.oauthClientId))
                .addQueryParameter("response_type", "code")
                .addQueryParameter("redirect_uri", REDIRECT_URI)
                .addQueryParameter("state", UUID.randomUUID().toString())
                .addQueryParameter("scope", "offline")
                .build();
        final JSONObject body;
        try {
            // The device string joins maker and model with a colon; a null payload drops the
            // payload key from the JSON.
            body = new JSONObject().put("device", Build.MANUFACTURER + ":" + Build.MODEL).put("payload", payload);
        } catch (JSONException e) {
            callback.onError(e, e.getMessage());
            return;
        }
        send(new Request.Builder().url(url).post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build(),
                json -> {
                    // getString throws JSONException when login_url is missing, and send reports
                    // that through onError.
                    final String code = Uri.parse(json.getString("login_url")).getQueryParameter("code");
                    if (code == null) {
                        callback.onError(null, "The login URL carries no code");
                        return;
                    }
                    // callback::onSuccess fits the Runnable that exchange runs after storing the
                    // tokens, so it takes no arguments and reads the tokens through the getters.
                    exchange(new FormBody.Builder().add("grant_type", "authorization_code").add("code", code)
                            .add("redirect_uri", REDIRECT_URI), callback::onSuccess, callback::onError);
                },
                callback::onError);
    }

    public static void refreshToken(@NonNull RefreshTokenCallback callback) {
        final String refreshToken = getRefreshToken();
        // Without a stored refresh token this fails at once on the caller's thread, and no request
        // is made.
        if (refreshToken == null) {
            callback.onError(null, "No refresh token");
            return;
        }
        // If the reply has no refresh_token, optString yields null and setTokenData clears the
        // stored one, so canRefreshToken returns false afterwards.
        exchange(new FormBody.Builder().add("grant_type", "refresh_token").add("refresh_token", refreshToken),
                callback::onSuccess, callback::onError);
    }

    /** Opens the login widget of the project in its activity; its result comes back to the activity. */
    public static void startAuthWithPrivonorWidget(@NonNull Activity activity, @NonNull StartPrivonorWidgetAuthCallback callback,
                                                   @Nullable String locale) {
        // Every exception, including config's IllegalStateException and a failure to start the
        // activity, is reported through onError on the calling thread.
        try {
            final LoginConfig loginConfig = config();
            // The redirect URI uses an app scheme built from the package name; the finish method
            // sends the same string, so the exchange matches it.
            final Uri.Builder uri = new Uri.Builder().scheme("https").authority(WIDGET_HOST).appendPath("latest")
                    .appendQueryParameter("projectId", loginConfig.projectId)
                    .appendQueryParameter("client_id", String.valueOf(loginConfig.oauthClientId))
                    .appendQueryParameter("response_type", "code")
                    .appendQueryParameter("state", UUID.randomUUID().toString())
                    .appendQueryParameter("redirect_uri", "app://xlogin." + activity.getPackageName())
                    .appendQueryParameter("scope", "offline");
            if (locale != null) {
                uri.appendQueryParameter("locale", locale);
            }
            activity.startActivityForResult(new Intent(activity, XLoginWidgetActivity.class).setData(uri.build()), RC_WIDGET);
            // onAuthStarted runs only once the launch returned without throwing; the code itself
            // arrives later through the finish method.
            callback.onAuthStarted();
        } catch (Exception e) {
            callback.onError(e, e.getMessage());
        }
    }

    /** Reads the widget's result: the redirect URI with the code, which is exchanged for the tokens. */
    public static void finishAuthWithPrivonorWidget(@NonNull Activity activity, int requestCode, int resultCode,
                                                    @Nullable Intent data, @NonNull FinishPrivonorWidgetAuthCallback callback) {
        // A result with any other request code is treated as a cancel, as is any result code other
        // than RESULT_OK.
        if (requestCode != RC_WIDGET || resultCode != Activity.RESULT_OK) {
            callback.onAuthCancelled();
            return;
        }
        // The code is read from the query of the returned data URI; a missing intent or URI gives
        // null.
        final String code = data != null && data.getData() != null ? data.getData().getQueryParameter("code") : null;
        if (code == null) {
            callback.onAuthError(null, "The widget returned no code");
            return;
        }
        exchange(new FormBody.Builder().add("grant_type", "authorization_code").add("code", code)
                        .add("redirect_uri", "app://xlogin." + activity.getPackageName()),
                callback::onAuthSuccess, callback::onAuthError);
    }

    @NonNull
    private static HttpUrl.Builder apiUrl() {
        return new HttpUrl.Builder().scheme("https").host(HOST).addPathSegment("api");
    }

    private interface JsonHandler {
        void handle(@NonNull JSONObject json) throws JSONException;
    }

    private interface ErrorHandler {
        void onError(@Nullable Throwable throwable, @Nullable String errorMessage);
    }

    /** Asks the token endpoint for tokens with the grant, and keeps them. */
    private static void exchange(@NonNull FormBody.Builder grant, @NonNull Runnable onSuccess, @NonNull ErrorHandler onError) {
        // client_id is added to the grant here, so callers pass only the grant type and its own
        // fields.
        final Request request = new Request.Builder()
                .url(apiUrl().addPathSegments("oauth2/token").build())
                .post(grant.add("client_id", String.valueOf(config().oauthClientId)).build())
                .build();
        send(request, json -> {
            // The expiry is the current time in seconds plus expires_in: at 1,000,000 s with
            // expires_in 3600, it stores 1,003,600. A missing access_token or expires_in throws
            // before anything is stored.
            setTokenData(json.getString("access_token"), json.optString("refresh_token", null),
                    System.currentTimeMillis() / 1000L + json.getLong("expires_in"));
            // Runs after setTokenData, so the callback already sees the new token.
            onSuccess.run();
        }, onError);
    }

    /** A 2xx JSON body goes to the handler; anything else to onError with the status and body. */
    private static void send(@NonNull Request request, @NonNull JsonHandler handler, @NonNull ErrorHandler onError) {
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                onError.onError(e, e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try (ResponseBody body = response.body()) {
                    final String text = body != null ? body.string() : "";
                    // Non-2xx replies are reported unparsed, with a null throwable and a message
                    // made of the status and the raw body.
                    if (!response.isSuccessful()) {
                        onError.onError(null, "HTTP " + response.code() + ": " + text);
                        return;
                    }
                    // An empty or non-object body throws JSONException here and is caught below,
                    // as is any JSONException the handler throws.
                    handler.handle(new JSONObject(text));
                } catch (IOException | JSONException e) {
                    onError.onError(e, e.getMessage());
                }
            }
        });
    }
}
