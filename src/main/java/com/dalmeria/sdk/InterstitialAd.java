package com.dalmeria.sdk;

import android.app.Activity;

/** A loaded full-screen ad. */
public interface InterstitialAd extends Ad {

    void show(Activity activity);

}
