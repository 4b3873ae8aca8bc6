// Stand-in for Google's mobile ads SDK API (com.google.android.gms.ads), which no registry serves: see StandInAds.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {}
    public void onAdFailedToShowFullScreenContent(AdError error) {}
    public void onAdDismissedFullScreenContent() {}
    public void onAdImpression() {}
    public void onAdClicked() {}
}
