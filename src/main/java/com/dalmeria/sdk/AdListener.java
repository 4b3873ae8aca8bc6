/*
 * Callbacks for an ad's display, display failure, open, close and click events.
 */
package com.dalmeria.sdk;

import androidx.annotation.NonNull;

public interface AdListener {

    void onAdDisplayed();

    void onAdDisplayFailed(@NonNull AdError error);

    void onAdOpened();

    void onAdClosed();

    void onAdClicked();

}
