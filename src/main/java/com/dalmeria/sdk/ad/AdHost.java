/*
 * An Ad that also supplies context, launcher settings and size, which BaseAd uses for clicks.
 */
package com.dalmeria.sdk.ad;

import android.content.Context;

import com.dalmeria.sdk.Ad;
import com.dalmeria.sdk.launch.WebViewLauncher;
import com.dalmeria.sdk.model.BaseSize;

public interface AdHost extends Ad {

    Context getAppContext();

    WebViewLauncher getSettings();

    BaseSize getAdSize();

}
