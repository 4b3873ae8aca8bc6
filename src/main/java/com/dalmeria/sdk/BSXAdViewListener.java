/*
 * Banner listener: load result and error are marked main-thread, plus display, display failure and
 * click events.
 */
package com.dalmeria.sdk;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

public interface BSXAdViewListener {

    @MainThread
    void onAdLoaded();

    @MainThread
    void onAdLoadError(@NonNull AdError error);

    void onAdDisplayed();

    void onAdDisplayFailed(@NonNull AdError error);

    void onAdClicked();

}
