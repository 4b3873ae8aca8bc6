package com.privonor.android.login.callback;

import androidx.annotation.Nullable;

/** Told whether the login with the device ID succeeded. */
public interface AuthViaDeviceIdCallback {
    void onSuccess();

    void onError(@Nullable Throwable throwable, @Nullable String errorMessage);
}
