/*
 * Generic load-result callback for one ad type, with both success and error marked main-thread.
 */
package com.dalmeria.sdk;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

public interface AdLoadCallback<T extends Ad> {

    @MainThread
    void onAdLoaded(@NonNull T ad);

    @MainThread
    void onAdLoadError(@NonNull AdError error);

}
