/*
 * Calls the store's inventory API for one project over HTTPS. A GET lists a page of the user's
 * items, and a POST consumes some of them. Both build their URL under the project's inventory path
 * and add the bearer token when one is set. They then queue the call on one shared OkHttp client
 * through send, which routes each response to onBody or onError on OkHttp's worker thread. init
 * stores the project ID and token in static volatile fields that are read at each call. Calls made
 * before init therefore use project 0 and carry no Authorization header.
 */
package com.privonor.android.inventory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privonor.android.inventory.callback.ConsumeItemCallback;
import com.privonor.android.inventory.callback.GetInventoryCallback;
import com.privonor.android.inventory.entity.response.InventoryResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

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
 * The user's inventory in one project: what they own, and consuming it. Callbacks are told on a
 * worker thread.
 */
public final class XInventory {
    private static final String HOST = "store.privonor.com";
    private static final OkHttpClient httpClient = new OkHttpClient.Builder().build();

    /**
     * Volatile so a value set by init on one thread is seen by calls from other threads.
     */
    private static volatile int projectId;
    @Nullable
    private static volatile String token;

    private XInventory() {
    }

    public static void init(int projectId, @NonNull String token) {
        XInventory.projectId = projectId;
        XInventory.token = token;
    }

    public static void getInventory(@NonNull GetInventoryCallback callback, int limit, int offset) {
        // Example: project 42 with limit 10 and offset 20 gives the path
        // api/v2/project/42/user/inventory/items?limit=10&offset=20 on the store host.
        final HttpUrl url = inventoryUrl().addPathSegment("items")
                .addQueryParameter("limit", String.valueOf(limit))
                .addQueryParameter("offset", String.valueOf(offset))
                .build();
        send(request(url).get().build(), new Handler() {
            @Override
            public void onBody(@NonNull String body) throws JSONException {
                // A body that is not JSON, or that lacks the items array, throws JSONException,
                // which send passes to onError.
                callback.onSuccess(InventoryResponse.fromJson(new JSONObject(body)));
            }

            @Override
            public void onError(@Nullable Throwable throwable, @Nullable String errorMessage) {
                callback.onError(throwable, errorMessage);
            }
        });
    }

    /** Consumes quantity of the SKU, or the one instance named. */
    public static void consumeItem(@NonNull String sku, long quantity, @Nullable String instanceId,
                                   @NonNull ConsumeItemCallback callback) {
        final JSONObject body;
        try {
            // org.json drops a key put with a null value, so without an instanceId the body
            // carries only sku and quantity.
            body = new JSONObject().put("sku", sku).put("quantity", quantity).put("instance_id", instanceId);
        } catch (JSONException e) {
            // This failure is reported on the caller's thread before any request is made, unlike
            // the worker-thread callbacks below.
            callback.onError(e, e.getMessage());
            return;
        }
        final HttpUrl url = inventoryUrl().addPathSegments("item/consume").build();
        send(request(url).post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build(), new Handler() {
            @Override
            public void onBody(@NonNull String body) {
                callback.onSuccess();
            }

            @Override
            public void onError(@Nullable Throwable throwable, @Nullable String errorMessage) {
                callback.onError(throwable, errorMessage);
            }
        });
    }

    @NonNull
    private static HttpUrl.Builder inventoryUrl() {
        return new HttpUrl.Builder().scheme("https").host(HOST)
                .addPathSegments("api/v2/project").addPathSegment(String.valueOf(projectId))
                .addPathSegments("user/inventory");
    }

    @NonNull
    private static Request.Builder request(@NonNull HttpUrl url) {
        final Request.Builder builder = new Request.Builder().url(url);
        // The volatile token is read once, so the null check and the header use the same value
        // even if init runs meanwhile.
        final String currentToken = token;
        if (currentToken != null) {
            builder.addHeader("Authorization", "Bearer " + currentToken);
        }
        return builder;
    }

    private interface Handler {
        void onBody(@NonNull String body) throws JSONException;

        void onError(@Nullable Throwable throwable, @Nullable String errorMessage);
    }

    /** A 2xx body goes to onBody; anything else to onError with the status and body. */
    private static void send(@NonNull Request request, @NonNull Handler handler) {
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                handler.onError(e, e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Try-with-resources closes the body on every path, which OkHttp needs in order to
                // free the connection. The whole body is read into a string first, and is empty
                // when there is none.
                try (ResponseBody body = response.body()) {
                    final String text = body != null ? body.string() : "";
                    if (response.isSuccessful()) {
                        handler.onBody(text);
                    } else {
                        // Non-2xx replies carry no throwable; the message is the status followed
                        // by the raw body text, such as HTTP 401 and the server's reply.
                        handler.onError(null, "HTTP " + response.code() + ": " + text);
                    }
                } catch (IOException | JSONException e) {
                    // IOException here comes from reading the body, and JSONException from
                    // onBody's parsing.
                    handler.onError(e, e.getMessage());
                }
            }
        });
    }
}
