package com.privonor.android.store.callbacks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privonor.android.store.entity.response.items.VirtualItemsResponse;

/** Told of a store request's outcome, on a worker thread. */
public interface GetVirtualItemsCallback {
    void onSuccess(@NonNull VirtualItemsResponse response);

    void onError(@Nullable Throwable throwable, @Nullable String errorMessage);
}
