package com.dalmeria.sdk;

import android.app.Activity;

/** A loaded full-screen video ad that rewards the user. */
public interface RewardVideoAd extends Ad {

    void show(Activity activity);

}
