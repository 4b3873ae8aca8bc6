package com.privonor.android.login.callback;

import androidx.annotation.Nullable;

/** Told how the login widget ended. */
public interface FinishPrivonorWidgetAuthCallback {
    void onAuthSuccess();

    void onAuthCancelled();

    void onAuthError(@Nullable Throwable throwable, @Nullable String message);
}
