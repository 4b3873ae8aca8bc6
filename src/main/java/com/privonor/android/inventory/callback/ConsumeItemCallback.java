package com.privonor.android.inventory.callback;

import androidx.annotation.Nullable;

/** Told whether an item was consumed, on a worker thread. */
public interface ConsumeItemCallback {
    void onSuccess();

    void onError(@Nullable Throwable throwable, @Nullable String errorMessage);
}
