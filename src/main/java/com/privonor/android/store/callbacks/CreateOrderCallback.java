package com.privonor.android.store.callbacks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privonor.android.store.entity.response.payment.CreateOrderResponse;

/** Told of a store request's outcome, on a worker thread. */
public interface CreateOrderCallback {
    void onSuccess(@NonNull CreateOrderResponse response);

    void onError(@Nullable Throwable throwable, @Nullable String errorMessage);
}
