package com.privonor.android.store.callbacks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privonor.android.store.entity.response.order.OrderResponse;

/** Told of a store request's outcome, on a worker thread. */
public interface GetOrderCallback {
    void onSuccess(@NonNull OrderResponse response);

    void onError(@Nullable Throwable throwable, @Nullable String errorMessage);
}
