/*
 * Parses an order's ID and status from the store's JSON answer.
 */
package com.privonor.android.store.entity.response.order;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/** An order as the store's order endpoint returns it. */
public final class OrderResponse {
    private final long orderId;
    @Nullable
    private final Status status;

    private OrderResponse(long orderId, @Nullable Status status) {
        this.orderId = orderId;
        this.status = status;
    }

    /** Reads {"order_id": n, "status": "new"}; an unknown status reads as null. */
    @NonNull
    public static OrderResponse fromJson(@NonNull JSONObject json) throws JSONException {
        Status status;
        try {
            // optString gives "" for a missing status; Locale.ROOT keeps case mapping the same on
            // every device, where a Turkish locale would turn "paid" into "PAİD". Any valueOf
            // failure, as for "" or an unknown word, yields a null status.
            status = Status.valueOf(json.optString("status").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            status = null;
        }
        // getLong throws JSONException when "order_id" is missing or not a number.
        return new OrderResponse(json.getLong("order_id"), status);
    }

    public long getOrderId() {
        return orderId;
    }

    @Nullable
    public Status getStatus() {
        return status;
    }

    public enum Status {
        NEW,
        PAID,
        DONE,
        CANCELED
    }
}
