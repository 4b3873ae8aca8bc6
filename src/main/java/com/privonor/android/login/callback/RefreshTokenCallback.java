package com.privonor.android.login.callback;

import androidx.annotation.Nullable;

/** Told whether the token was refreshed. */
public interface RefreshTokenCallback {
    void onSuccess();

    void onError(@Nullable Throwable throwable, @Nullable String errorMessage);
}
