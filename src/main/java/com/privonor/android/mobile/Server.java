/*
 * Calls the login, event, payment-status and store HTTPS endpoints and returns each reply as a
 * CompletableFuture holding an Either, with an Error on the left and a parsed result on the right.
 * Each request method builds an HttpUrl and sends it through sendRequest on the single shared
 * OkHttpClient held by Impl. It then maps the reply with FutureUtils.map, handing over the
 * caller's optional executor. Most replies go through parseResponseBody and then a lambda that
 * checks the status code and reads the JSON, and parseErrorResponse shapes most error replies. The
 * client-ID social login chains two requests: a provider token becomes an AuthCode, which
 * authCodeToAuthTokenAsync then exchanges for LoginInfo.
 */
package com.privonor.android.mobile;

import android.net.Uri;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privonor.android.payments.data.AccessToken;
import com.privonor.android.payments.entity.response.InvoicesDataResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Server {
    /**
     * Returns the one Impl, created on first use through the holder class, so every request shares
     * the same OkHttpClient.
     */
    @NonNull
    private static Impl getImpl() {
        return ImplInstanceHolder.INSTANCE;
    }

    /**
     * Sends the request asynchronously and completes the returned future from OkHttp's callback
     * thread. Only a transport failure (an IOException) becomes a Left. Any HTTP reply, including
     * 4xx and 5xx, becomes a Right, so each caller must check the status code itself. The response
     * body is left open here and is closed by whoever reads it.
     */
    @AnyThread
    @NonNull
    private static CompletableFuture<Either<Error, Response>> sendRequest(@NonNull final Request request, @NonNull final String type) {
        CompletableFuture<Either<Error, Response>> future = new CompletableFuture<>();

        getImpl().getHttpClient()
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        Logger.errorD(String.format(Locale.getDefault(), "[%s] Sending a request has failed:\n%s", type, e));
                        future.complete(Either.left(Error.forThrowable("Sending a request has failed", e)));
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) {
                        Logger.debug(String.format(Locale.getDefault(),
                                "[%s] Received a response from the request (code=%d)", type,
                                response.code()));
                        future.complete(Either.right(response));
                    }
                });

        return future;
    }

    /**
     * Reads the whole body as a string, closes it and parses it as a JSON object. A missing body,
     * a read failure or text that is not a JSON object all yield a Left. This happens before any
     * caller checks the status, so an error reply with a non-JSON body loses its status code.
     */
    @AnyThread
    @NonNull
    private static Either<Error, JSONObject> parseResponseBody(@NonNull final Response response, @NonNull final String type) {
        try {
            if(response.body() == null) {
                Logger.errorD(String.format(Locale.getDefault(), "[%s] Response is empty", type));
                return Either.left(Error.forMessage("Response body is missing"));
            }

            final String body = response.body().string();
            // The body may carry tokens, so only its size is logged
            Logger.debug(String.format(Locale.getDefault(), "[%s] Response body received (%d chars)", type, body.length()));
            // Closing releases the connection back to the client once the text has been read into
            // memory.
            response.body().close();

            return Either.right(new JSONObject(body));
        } catch(Exception e) {
            Logger.errorD(String.format(Locale.getDefault(), "[%s] Failed to parse response body:\n%s", type, e));
            return Either.left(Error.forThrowable("Failed to parse response body", e));
        }
    }

    /**
     * Builds the message from the title, the status code and, when present, the nested "error"
     * object. For example, title "JWT request failed", code 401 and {"error":{"code":"x"}} give
     * "JWT request failed (code=401):" followed by code=x, description=n/a and details=n/a on
     * indented lines. Without an "error" object the result is just "JWT request failed
     * (code=401)".
     */
    @AnyThread
    @NonNull
    private static Error parseErrorResponse(@NonNull final JSONObject json, @NonNull final String title, int code) {
        return Error.forMessage(String.format(Locale.getDefault(), "%s (code=%d)%s", title, code,
                Optional.ofNullable(json.optJSONObject("error"))
                        .map(error -> String.format(Locale.getDefault(),
                                ":\n  code=%s\n  description=%s\n  details=%s\n",
                                error.optString("code", "n/a"),
                                error.optString("description", "n/a"),
                                error.optString("details", "n/a")))
                        .orElse("")));
    }

    /**
     * POSTs the provider's access token to the social OAuth2 endpoint and, on a 200 reply, pulls
     * the authorization code out of the returned "login_url". The client ID is sent as its integer
     * form, and a fresh random state value is generated on each call.
     */
    @AnyThread
    @NonNull
    public static CompletableFuture<Either<Error, AuthCode>> socialAccessTokenToAuthCodeAsync(@NonNull final String providerName, @NonNull final String accessToken, @NonNull final OAuth2ClientId clientId,
                                                                                              @Nullable final ExecutorService threadPool) {
        // addPathSegments splits on '/', so a provider name containing a slash adds extra path
        // segments.
        final HttpUrl url = new HttpUrl.Builder()
                .scheme("https")
                .host("login.privonor.com")
                .addPathSegments("api/oauth2/social")
                .addPathSegments(providerName)
                .addPathSegments("login_with_token")
                .addQueryParameter("client_id", String.valueOf(clientId.toInteger()))
                .addQueryParameter("state", UUID.randomUUID().toString())
                .addQueryParameter("redirect_uri", "https://login.privonor.com/api/blank")
                .addQueryParameter("response_type", "code")
                .addQueryParameter("scope", "offline")
                .build();

        final JSONObject body;
        try {
            // With org.json, putting a null value removes the key rather than storing JSON null,
            // so the serialized body carries only "access_token".
            body = new JSONObject()
                    .put("access_token", accessToken)
                    .put("access_token_secret", null)
                    .put("openid", null);
        } catch(Exception e) {
            // put declares JSONException; on failure an already completed Left future is returned
            // and no request is sent.
            return FutureUtils.completedAsLeft(Error.of(e, "Failed to create a body for the server request"));
        }

        return FutureUtils.map(sendRequest(new Request.Builder()
                .url(url)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json")))
                .build(), "SocialAccessTokenToAuthCode"), either -> either.flatMapRight(response -> parseResponseBody(response, "SocialAccessTokenToAuthCode").flatMapRight(body1 -> {
            // Only exactly 200 counts as success here; any other code, including other 2xx codes,
            // is reported through parseErrorResponse.
            if(response.code() == 200) {
                try {
                    // getQueryParameter returns null when "code" is absent, which ofNullable turns
                    // into a Left. For example, a login_url ending in "?code=abc&state=s" yields
                    // AuthCode "abc". A missing "login_url" key makes getString throw, which the
                    // catch below reports.
                    return Either.ofNullable(Uri.parse(body1.getString("login_url")).getQueryParameter("code"), () -> Error.of("The parsed social token code is invalid"))
                            .mapRight(AuthCode::new);
                } catch(Exception e) {
                    return Either.left(Error.of(e, "Failed to parse the social token code response"));
                }
            } else
                return Either.left(parseErrorResponse(body1, "Failed to acquire the social token code", response.code()));
        })), threadPool);
    }

    /**
     * Runs two requests in sequence: the second exchange starts only if the first produced an
     * AuthCode, and a Left from the first step is passed through unchanged. The same executor is
     * given to both steps.
     */
    @AnyThread
    @NonNull
    public static CompletableFuture<Either<Error, LoginInfo>> socialAccessTokenToLoginInfoAsync(@NonNull final String providerName, @NonNull final String accessToken, @NonNull final OAuth2ClientId clientId,
                                                                                                @Nullable final ExecutorService threadPool) {
        return FutureUtils.flatMapRight(socialAccessTokenToAuthCodeAsync(providerName, accessToken, clientId, threadPool),
                authCode -> Server.authCodeToAuthTokenAsync(authCode, clientId, threadPool), threadPool);
    }

    /**
     * Single-request variant keyed by a LoginUuid sent as "projectId". A 200 reply's "token" is
     * wrapped as an AuthToken, and LoginInfo is built with no refresh token and no expiry.
     */
    @AnyThread
    @NonNull
    public static CompletableFuture<Either<Error, LoginInfo>> socialAccessTokenToLoginInfoAsync(@NonNull final String providerName, @NonNull final String accessToken, @NonNull final LoginUuid uuid,
                                                                                                @Nullable final ExecutorService threadPool) {
        final HttpUrl url = new HttpUrl.Builder()
                .scheme("https")
                .host("login.privonor.com")
                .addPathSegments("api/social")
                .addPathSegments(providerName)
                .addPathSegments("login_with_token")
                .addQueryParameter("projectId", uuid.toString())
                .build();

        final JSONObject body;
        try {
            body = new JSONObject()
                    .put("access_token", accessToken)
                    .put("access_token_secret", null)
                    .put("openid", null);
        } catch(Exception e) {
            return FutureUtils.completedAsLeft(Error.of(e, "Failed to create a body for the server request"));
        }

        return FutureUtils.map(sendRequest(new Request.Builder()
                .url(url)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json")))
                .build(), "SocialAccessTokenToAuthCode(JWT)"), either -> either.flatMapRight(response -> parseResponseBody(response, "SocialAccessTokenToAuthCode(JWT)").flatMapRight(body1 -> {
            if(response.code() == 200) {
                try {
                    // getString throws when "token" is absent, and the catch turns that into a
                    // Left. AuthToken.of can itself return a Left, which mapRight passes through.
                    return AuthToken.of(body1.getString("token")).mapRight(token -> LoginInfo.create(token, null, null));
                } catch(Exception e) {
                    return Either.left(Error.of(e, "Failed to parse the social token JWT response"));
                }
            } else
                return Either.left(parseErrorResponse(body1, "Failed to acquire the social token JWT", response.code()));
        })), threadPool);
    }

    /**
     * Exchanges an authorization code for tokens with a form-encoded authorization_code grant. The
     * redirect_uri must be the same blank-page value used when the code was requested, because the
     * OAuth 2.0 code grant requires the two to match.
     */
    @AnyThread
    @NonNull
    public static CompletableFuture<Either<Error, LoginInfo>> authCodeToAuthTokenAsync(@NonNull final AuthCode authCode, @NonNull final OAuth2ClientId clientId,
                                                                                       @Nullable final ExecutorService threadPool) {
        final HttpUrl url = new HttpUrl.Builder()
                .scheme("https")
                .host("login.privonor.com")
                .addPathSegments("api/oauth2/token")
                .build();

        final FormBody formBody = new FormBody.Builder()
                .add("code", authCode.getCode())
                .add("grant_type", "authorization_code")
                .add("client_id", String.valueOf(clientId.toInteger()))
                .add("redirect_uri", "https://login.privonor.com/api/blank")
                .build();

        return FutureUtils.map(sendRequest(new Request.Builder()
                .url(url)
                .post(formBody)
                .build(), "AuthCodeToAuthToken"), either -> either.flatMapRight(response -> parseResponseBody(response, "AuthCodeToAuthToken").flatMapRight(body -> {
            // All three fields are required on a 200 reply; a missing or non-numeric one throws
            // inside the try and becomes a Left. There is no else branch, so every non-200 code
            // falls through to the error return below.
            if(response.code() == 200) {
                try {
                    final String accessToken = body.getString("access_token");
                    final String refreshToken = body.getString("refresh_token");
                    final int expiresIn = body.getInt("expires_in");

                    return AuthToken.of(accessToken).mapRight(token -> LoginInfo.create(token, refreshToken, expiresIn));
                } catch(Exception e) {
                    return Either.left(Error.of(e, "Failed to parse the authentication code to login information response"));
                }
            }
            return Either.left(parseErrorResponse(body, "Failed to exchange the authentication code for login information", response.code()));
        })), threadPool);
    }

    /**
     * POSTs the device name and device ID as JSON to the Android device-login endpoint. The URL
     * carries projectId, with_logout as "1" or "0", and an optional payload. For example, a
     * 600-character payload is cut to its first 499 characters, and a null payload adds no
     * parameter at all.
     */
    @AnyThread
    @NonNull
    public static CompletableFuture<Either<Error, JWT>> requestJWTAsync(@NonNull final RequestJWTIdentity identity, @NonNull final LoginUuid uuid, boolean withLogout, @Nullable String payload,
                                                                        @Nullable final ExecutorService threadPool) {
        try {
            final RequestBody body = RequestBody.create(new JSONObject()
                    .put("device", identity.deviceName.name)
                    .put("device_id", identity.deviceId.id)
                    .toString(), MediaType.get("application/json"));

            // The Optional chain only serves to add the payload parameter conditionally; get()
            // cannot fail because the chain starts from Optional.of.
            final HttpUrl url = Optional.of(new HttpUrl.Builder())
                    .map(builder -> builder
                            .scheme("https")
                            .host("login.privonor.com")
                            .addPathSegments("api/login/device/android")
                            .addQueryParameter("projectId", uuid.toUuid().toString())
                            .addQueryParameter("with_logout", withLogout ? "1" : "0"))
                    .map(builder -> Optional.ofNullable(payload)
                            .map(s -> builder.addQueryParameter("payload", s.substring(0, Math.min(s.length(), 499)))) // payload is capped at 499 characters
                            .orElse(builder))
                    .map(HttpUrl.Builder::build)
                    .get();

            Logger.debug("JWT request url: " + url);

            return FutureUtils.map(sendRequest(new Request.Builder()
                    .url(url)
                    .post(body)
                    .build(), "RequestJWTAsync"), either -> either.flatMapRight(response -> parseResponseBody(response, "RequestJWTAsync").flatMapRight(body1 -> {
                // optString does not throw when "token" is missing, so the JWT.parse result alone
                // decides the outcome for a 200 reply.
                if(response.code() == 200)
                    return JWT.parse(body1.optString("token"));
                else
                    return Either.left(parseErrorResponse(body1, "JWT request failed", response.code()));
            })), threadPool);
        } catch(JSONException e) {
            return FutureUtils.completedAsLeft(Error.forThrowable("Failed to request a JWT", e));
        }
    }

    /**
     * Fetches the project's events with a bearer-token GET, which is Request.Builder's default
     * method.
     */
    @AnyThread
    @NonNull
    public static CompletableFuture<Either<Error, JSONArray>> queryEventsAsync(@NonNull final ProjectId projectId, @NonNull final AuthToken authToken,
                                                                               @Nullable final ExecutorService threadPool) {
        final HttpUrl url = new HttpUrl.Builder()
                .scheme("https")
                .host("getupdate.privonor.com")
                .addPathSegments("events")
                .addQueryParameter("project_id", String.valueOf(projectId.value))
                .build();

        return FutureUtils.map(sendRequest(new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + authToken.getToken())
                .build(), "QueryEvents"), either -> either.flatMapRight(response -> parseResponseBody(response, "QueryEvents").flatMapRight(body -> {
            // Uses isSuccessful, so any 2xx code counts as success here, unlike the endpoints that
            // require exactly 200.
            if(!response.isSuccessful())
                return Either.left(parseErrorResponse(body, "Failed to query events", response.code()));
            // A success body without an "events" array yields an empty array rather than an error,
            // so callers see the same result for "no events" and for a body missing that key.
            try {
                return Either.right(body.getJSONArray("events"));
            } catch(Exception e) {
                return Either.right(new JSONArray());
            }
        })), threadPool);
    }

    /**
     * Marks one event as processed with an empty POST. The result on success is the event ID
     * itself, so callers running several of these can tell which one finished.
     */
    @AnyThread
    @NonNull
    public static CompletableFuture<Either<Error, Integer>> markEventAsync(@NonNull final AuthToken authToken, int eventId,
                                                                           @Nullable final ExecutorService threadPool) {
        final HttpUrl url = new HttpUrl.Builder()
                .scheme("https")
                .host("getupdate.privonor.com")
                .addPathSegments("events")
                .addPathSegments(String.valueOf(eventId))
                .addPathSegments("processed")
                .build();

        return FutureUtils.map(sendRequest(new Request.Builder()
                .url(url)
                .post(RequestBody.create(new byte[0]))
                .addHeader("Authorization", "Bearer " + authToken.getToken())
                .build(), "MarkEvent"), either -> either.flatMapRight(response -> {
            // The reply is never parsed as JSON, so any body or no body is accepted. The body is
            // closed unread so OkHttp can release the connection.
            final ResponseBody responseBody = response.body();
            if(responseBody != null)
                responseBody.close();

            if(response.code() == 200)
                return Either.right(eventId);
            else
                return Either.left(Error.of(response.toString()));
        }), threadPool);
    }

    /**
     * Queries payment status with a GET and no status check except for 404. Because
     * parseResponseBody runs first, even a 404 needs a JSON body; a non-JSON 404 becomes a Left.
     */
    @AnyThread
    @NonNull
    public static CompletableFuture<Either<Error, OrderStatusInfo>> getOrderStatusAsync(@NonNull final AccessToken accessToken, final boolean sandbox,
                                                                                        @Nullable final ExecutorService threadPool) {
        // The sandbox flag only switches the host, e.g. "sandbox-secure.privonor.com". The access
        // token travels in the query string.
        final HttpUrl url = new HttpUrl.Builder()
                .scheme("https")
                .host(((sandbox) ? "sandbox-" : "") + "secure.privonor.com")
                .addPathSegments("paystation2/api/payments/status")
                .addQueryParameter("access_token", accessToken.getToken())
                .build();

        return FutureUtils.map(sendRequest(new Request.Builder()
                .url(url)
                .build(), "GetOrderStatusAsync"), either -> either.flatMapRight(response -> parseResponseBody(response, "GetOrderStatusAsync").flatMapRight(body -> {
            // A 404 means no invoices and yields a Right with an empty list. A 200 with an empty
            // "invoices_data" instead becomes a Left through OrderStatusInfo.parse.
            if  (response.code() == 404) {
                return Either.right(new OrderStatusInfo(Collections.emptyList()));
            } else {
                return OrderStatusInfo.parse(body);
            }
        })), threadPool);
    }

    /**
     * Fetches one order with a bearer-token GET, and on 200 keeps only the first item's SKU
     * because the product limit passed to parseJson is 1. Any other code yields a Left naming the
     * order ID, and the reply body is ignored.
     */
    @AnyThread
    @NonNull
    public static CompletableFuture<Either<Error, OrderDetails>> getOrderDetailsAsync(final int orderId, @NonNull final ProjectId projectId, @NonNull final AccessToken accessToken,
                                                                                      @Nullable final ExecutorService threadPool) {
        final HttpUrl url = new HttpUrl.Builder()
                .scheme("https")
                .host("store.privonor.com")
                .addPathSegments(String.format(Locale.getDefault(), "api/v2/project/%d/order/%d", projectId.value, orderId))
                .build();

        return FutureUtils.map(sendRequest(new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + accessToken.getToken())
                .build(), "GetOrderDetailsAsync"), either -> either.flatMapRight(response -> parseResponseBody(response, "GetOrderDetailsAsync").flatMapRight(body -> {
            if(response.code() == 200)
                return OrderDetails.parseJson(body, 1);
            else
                return Either.left(Error.of("Failed to retrieve order details (order_id=%d)", orderId));
        })), threadPool);
    }

    /**
     * Holds the SKUs read from an order. The list passed in is stored and returned without
     * copying.
     */
    public static final class OrderDetails {
        @NonNull
        private final List<NonEmptyString> skus;

        public OrderDetails(@NonNull List<NonEmptyString> skus) {
            this.skus = skus;
        }

        @NonNull
        public List<NonEmptyString> getSkus() {
            return skus;
        }

        /**
         * Reads content.items and takes at most maxProductCount SKUs, with the limit raised to at
         * least 1. For example, a limit of 1 with 3 items takes 1, a limit of 0 still takes 1, and
         * 0 items yields an empty list. A single item with no usable "sku" fails the whole parse.
         * The Left then carries the full JSON text rather than the cause.
         */
        @NonNull
        public static Either<Error, OrderDetails> parseJson(@NonNull JSONObject json, int maxProductCount) {
            try {
                final JSONArray itemsArray = json.getJSONObject("content").getJSONArray("items");

                // The capacity uses the full array length even though only k entries are added;
                // this affects only allocation.
                int k = Math.min(Math.max(maxProductCount, 1), itemsArray.length());
                List<NonEmptyString> retVal = new ArrayList<>(itemsArray.length());

                for(int i = 0; i < k; ++i) {
                    Optional<NonEmptyString> optionalSku = NonEmptyString.of(itemsArray.getJSONObject(i).getString("sku"));
                    if(optionalSku.isPresent())
                        retVal.add(optionalSku.get());
                    else
                        throw new Exception(String.format(Locale.getDefault(), "Invalid SKU (item_index=%d)", i));
                }

                return Either.right(new OrderDetails(retVal));
            } catch(Exception e) {
                return Either.left(Error.of("Failed to parse order details from JSON:\n%s", json.toString()));
            }
        }
    }

    public static final class OrderStatusInfo {
        @NonNull
        private final List<Invoice> invoices;

        public OrderStatusInfo(@NonNull List<Invoice> invoices) {
            this.invoices = invoices;
        }

        @NonNull
        public List<Invoice> getInvoices() {
            return invoices;
        }

        /**
         * Requires a non-empty "invoices_data" array, otherwise it returns a Left. Each element is
         * parsed on its own, and elements that fail are logged and skipped, so the result can hold
         * fewer invoices than the array, even none.
         */
        @NonNull
        public static Either<Error, OrderStatusInfo> parse(@NonNull final JSONObject body) {
            try {
                final JSONArray invoicesData = body.optJSONArray("invoices_data");
                if (invoicesData == null || invoicesData.length() == 0) {
                    return Either.left(Error.forMessage("No invoices found in the response"));
                }
                final List<Invoice> invoices = new ArrayList<>(invoicesData.length());
                for (int i = 0; i < invoicesData.length(); i++) {
                    // getJSONObject throws for an element that is not an object; the outer catch
                    // then fails the whole parse instead of skipping that element.
                    final JSONObject invoiceData = invoicesData.getJSONObject(i);
                    if(invoiceData == null) {
                        Logger.warn("Invoice is missing (%d/%d), skipping..", i + 1, invoicesData.length());
                        continue;
                    }
                    // The lambda needs an effectively final copy of the loop index for its log
                    // message.
                    final int iFinal = i;
                    Invoice.parse(invoiceData).voidFold(error -> Logger.warn("Failed to parse an invoice (%d/%d), skipping..", iFinal + 1, invoicesData.length()), invoices::add);
                }
                return Either.right(new OrderStatusInfo(invoices));
            } catch (Exception e) {
                return Either.left(Error.forThrowable("Error parsing OrderStatusInfo", e));
            }
        }

        /**
         * One invoice: its ID, its status, and the order ID only when the reply gave a
         * non-negative "order_id".
         */
        public static final class Invoice {
            private final long invoiceId;
            @NonNull
            private final InvoicesDataResponse.Status status;
            @Nullable
            private final Long completedOrderId;

            public Invoice(@NonNull InvoicesDataResponse.Status status, long invoiceId, @Nullable Long completedOrderId) {
                this.status = status;
                this.invoiceId = invoiceId;
                this.completedOrderId = completedOrderId;
            }

            @NonNull
            public InvoicesDataResponse.Status getStatus() {
                return status;
            }

            public long getInvoiceId() {
                return invoiceId;
            }

            @NonNull
            public Optional<Long> getCompletedOrderId() {
                return Optional.ofNullable(completedOrderId);
            }

            /**
             * A missing "invoice_id" or a value of -1 is rejected, because -1 doubles as the
             * default for optLong. "status" is a 1-based index into the Status enum's declaration
             * order: for example, 1 maps to values()[0], while 0, a negative number or anything
             * above the constant count is rejected. A missing or negative "order_id" leaves the
             * completed order ID empty, while 0 is kept.
             */
            @NonNull
            public static Either<Error, Invoice> parse(@NonNull final JSONObject jsonObject) {
                final long invoiceId = jsonObject.optLong("invoice_id", -1L);
                if (invoiceId == -1) {
                    return Either.left(Error.forMessage("Missing or invalid `invoice_id`"));
                }
                final int statusInt = jsonObject.optInt("status", -1);
                final InvoicesDataResponse.Status status;
                if (statusInt < 1 || statusInt > InvoicesDataResponse.Status.values().length) {
                    status = null;
                } else {
                    status = InvoicesDataResponse.Status.values()[statusInt - 1];
                }
                if (status == null) {
                    return Either.left(Error.forMessage("Invalid or missing status value: " + statusInt));
                }
                Long completedOrderId = null;

                final long orderId = jsonObject.optLong("order_id", -1L);
                if (orderId >= 0) {
                    completedOrderId = orderId;
                }

                final Invoice invoice = new Invoice(status, invoiceId, completedOrderId);
                return Either.right(invoice);
            }
        }
    }

    /**
     * Wraps the code taken from the social login reply. It is later sent as the "code" form field
     * when exchanging it for tokens.
     */
    public static final class AuthCode {
        @NonNull
        private final String code;

        public AuthCode(@NonNull String code) {
            this.code = code;
        }

        @NonNull
        public final String getCode() {
            return this.code;
        }
    }

    /**
     * Holds the single OkHttpClient, built with default settings when Impl is constructed.
     */
    private static final class Impl {
        @NonNull
        private final OkHttpClient httpClient = (new OkHttpClient.Builder()).build();

        public Impl() {
        }

        @NonNull
        public OkHttpClient getHttpClient() {
            return this.httpClient;
        }
    }

    /**
     * Lazy holder: INSTANCE is created when getImpl first touches this class, and JVM class
     * initialization ensures it is created once, even across threads.
     */
    private static final class ImplInstanceHolder {
        @NonNull
        public static final Impl INSTANCE = new Impl();
    }
}
