/*
 * Callback contract with a parameterless notification, an AdError2 error path, and click and
 * impression events.
 */
package com.opera.ads.c;

import ads.AdError2;

public interface c_2 {
    void a();

    void a(AdError2 error);

    void onAdClicked();

    void onAdImpression();
}
