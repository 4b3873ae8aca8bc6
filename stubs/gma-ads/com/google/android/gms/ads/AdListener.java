// Stand-in for Google's mobile ads SDK API (com.google.android.gms.ads), which no registry serves: see StandInAds.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdImpression() {}
    public void onAdClicked() {}
    public void onAdOpened() {}
    public void onAdClosed() {}
}
