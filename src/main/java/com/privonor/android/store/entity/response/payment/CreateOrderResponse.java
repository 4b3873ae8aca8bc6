package com.privonor.android.store.entity.response.payment;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/** A created order: its ID and the token that opens its pay station. */
public final class CreateOrderResponse {
    private final long orderId;
    @NonNull
    private final String token;

    private CreateOrderResponse(long orderId, @NonNull String token) {
        this.orderId = orderId;
        this.token = token;
    }

    /** Reads {"order_id": n, "token": "..."}. */
    @NonNull
    public static CreateOrderResponse fromJson(@NonNull JSONObject json) throws JSONException {
        return new CreateOrderResponse(json.getLong("order_id"), json.getString("token"));
    }

    public long getOrderId() {
        return orderId;
    }

    @NonNull
    public String getToken() {
        return token;
    }
}
