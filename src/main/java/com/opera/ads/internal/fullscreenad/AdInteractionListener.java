/*
 * Callback contract for a full-screen ad's lifecycle: display, click, dismissal, and errors
 * reported as AdError2.
 */
package com.opera.ads.internal.fullscreenad;

import ads.AdError2;

public interface AdInteractionListener {

    void onAdError(AdError2 error);

    void onAdClicked();

    void onAdDismissed();

    void onAdDisplayed();
}
