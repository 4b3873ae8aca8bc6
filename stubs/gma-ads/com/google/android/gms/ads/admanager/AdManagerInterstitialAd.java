// Stand-in for Google's mobile ads SDK API (com.google.android.gms.ads), which no registry serves: see StandInAds.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.StandInAd;
import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.StandInFullScreenAd;

public class AdManagerInterstitialAd extends StandInFullScreenAd {
    AdManagerInterstitialAd(String adUnitId, StandInAd ad) {
        super(adUnitId, ad);
    }

    /**
     * The context is ignored here, unlike the SDK, which uses it to load the ad; the ad comes from
     * StandInAds.fetch under the format "interstitial".
     */
    public static void load(Context context, String adUnitId, AdManagerAdRequest request, AdManagerInterstitialAdLoadCallback callback) {
        StandInAds.fetch(adUnitId, "interstitial", null, request, new StandInAds.Answer() {
            @Override
            public void onAd(StandInAd ad) { callback.onAdLoaded(new AdManagerInterstitialAd(adUnitId, ad)); }

            @Override
            public void onError(LoadAdError error) { callback.onAdFailedToLoad(error); }
        });
    }
}
