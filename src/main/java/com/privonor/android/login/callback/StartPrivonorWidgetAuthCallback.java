package com.privonor.android.login.callback;

import androidx.annotation.Nullable;

/** Told whether the login widget opened. */
public interface StartPrivonorWidgetAuthCallback {
    void onAuthStarted();

    void onError(@Nullable Throwable throwable, @Nullable String errorMessage);
}
