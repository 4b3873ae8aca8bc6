package com.privonor.android.inventory.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privonor.android.inventory.entity.response.InventoryResponse;

/** Told of an inventory page, on a worker thread. */
public interface GetInventoryCallback {
    void onSuccess(@NonNull InventoryResponse response);

    void onError(@Nullable Throwable throwable, @Nullable String errorMessage);
}
