/*
 * Sends the store's HTTP requests. Each public call builds a URL under api/v2/project/<projectId>
 * on a fixed host, adds a bearer token when one is set, and enqueues the request on one shared
 * OkHttp client. send reads the reply and routes failures and non-2xx replies to the callback's
 * onError. It parses 2xx bodies as JSON for the matching response type's fromJson. projectId and
 * token are set by init and read as each request is built, so calls made before init use project 0
 * and no token.
 */
package com.privonor.android.store;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privonor.android.store.callbacks.CreateOrderCallback;
import com.privonor.android.store.callbacks.GetOrderCallback;
import com.privonor.android.store.callbacks.GetVirtualItemsCallback;
import com.privonor.android.store.entity.request.payment.PaymentOptions;
import com.privonor.android.store.entity.response.items.VirtualItemsResponse;
import com.privonor.android.store.entity.response.order.OrderResponse;
import com.privonor.android.store.entity.response.payment.CreateOrderResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The store's catalogue and orders for one project, as the user whose token init was given. Each
 * call is sent at once; its callback is told on a worker thread.
 */
public final class XStore {
    private static final String HOST = "store.privonor.com";
    /**
     * One client serves every call, so all calls share its connection pool and dispatcher threads.
     */
    private static final OkHttpClient httpClient = new OkHttpClient.Builder().build();

    private static volatile int projectId;
    @Nullable
    private static volatile String token;

    private XStore() {
    }

    /** A null token sends the requests without a user. */
    public static void init(int projectId, @Nullable String token) {
        XStore.projectId = projectId;
        XStore.token = token;
    }

    public static void getVirtualItems(@NonNull GetVirtualItemsCallback callback, int limit, int offset,
                                       @Nullable String locale, @Nullable List<String> additionalFields,
                                       @Nullable String country, @Nullable Boolean showInactiveTimeLimitedItems) {
        // limit and offset are always sent; each optional filter is added only when it is
        // non-null.
        final HttpUrl.Builder url = projectUrl().addPathSegments("items/virtual_items")
                .addQueryParameter("limit", String.valueOf(limit))
                .addQueryParameter("offset", String.valueOf(offset));
        if (locale != null) {
            url.addQueryParameter("locale", locale);
        }
        if (additionalFields != null) {
            // The key is repeated once per field, so ["a", "b"] gives two additional_fields[]
            // parameters. An empty list adds none.
            for (String field : additionalFields) {
                url.addQueryParameter("additional_fields[]", field);
            }
        }
        if (country != null) {
            url.addQueryParameter("country", country);
        }
        if (showInactiveTimeLimitedItems != null) {
            // The Boolean is sent as 1 or 0, and a null leaves the flag out.
            url.addQueryParameter("show_inactive_time_limited_items", showInactiveTimeLimitedItems ? "1" : "0");
        }
        send(request(url.build()).get().build(), json -> callback.onSuccess(VirtualItemsResponse.fromJson(json)), callback::onError);
    }

    /** Creates an order of quantity items of the SKU, paid through the pay station. */
    public static void createOrderByItemSku(@NonNull CreateOrderCallback callback, @NonNull String sku,
                                            @Nullable PaymentOptions options, long quantity,
                                            @Nullable String externalPaymentId) {
        final JSONObject body;
        try {
            // JSONObject.put with a null value stores no key, so a null external payment id or
            // null options are left out of the body.
            body = new JSONObject()
                    .put("quantity", quantity)
                    .put("external_payment_id", externalPaymentId)
                    .put("options", options != null ? options.toJson() : null);
        } catch (JSONException e) {
            // This failure is reported on the calling thread and nothing is sent. Errors from send
            // arrive on a worker thread instead.
            callback.onError(e, "Failed to write the order's options");
            return;
        }
        // addPathSegment encodes the SKU as a single segment, so a slash in it is escaped rather
        // than adding a path level.
        final HttpUrl url = projectUrl().addPathSegments("payment/item").addPathSegment(sku).build();
        send(request(url).post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build(),
                json -> callback.onSuccess(CreateOrderResponse.fromJson(json)), callback::onError);
    }

    public static void getOrder(@NonNull GetOrderCallback callback, @NonNull String orderId) {
        final HttpUrl url = projectUrl().addPathSegment("order").addPathSegment(orderId).build();
        send(request(url).get().build(), json -> callback.onSuccess(OrderResponse.fromJson(json)), callback::onError);
    }

    @NonNull
    private static HttpUrl.Builder projectUrl() {
        return new HttpUrl.Builder().scheme("https").host(HOST)
                .addPathSegments("api/v2/project").addPathSegment(String.valueOf(projectId));
    }

    @NonNull
    private static Request.Builder request(@NonNull HttpUrl url) {
        final Request.Builder builder = new Request.Builder().url(url);
        // Read once into a local, so the null check and the header use the same value even if init
        // runs concurrently.
        final String currentToken = token;
        if (currentToken != null) {
            builder.addHeader("Authorization", "Bearer " + currentToken);
        }
        return builder;
    }

    /**
     * Lets the fromJson calls throw JSONException so that send can route it to onError.
     */
    private interface JsonHandler {
        void handle(@NonNull JSONObject json) throws JSONException;
    }

    private interface ErrorHandler {
        void onError(@Nullable Throwable throwable, @Nullable String errorMessage);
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
                // try-with-resources closes the body on every path, including the early return for
                // an error status.
                try (ResponseBody body = response.body()) {
                    // The body is read in full before the status check so that an error reply can
                    // quote it, giving "HTTP 404: " followed by the body text.
                    final String text = body != null ? body.string() : "";
                    if (!response.isSuccessful()) {
                        onError.onError(null, "HTTP " + response.code() + ": " + text);
                        return;
                    }
                    // The handler runs inside the try. A JSONException from parsing the text, or
                    // from a response's fromJson, therefore reaches onError instead of escaping.
                    handler.handle(new JSONObject(text));
                } catch (IOException | JSONException e) {
                    onError.onError(e, e.getMessage());
                }
            }
        });
    }
}
