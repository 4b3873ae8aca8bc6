// Stand-in for Google's mobile ads SDK API (com.google.android.gms.ads), which no registry serves: see StandInAds.
package com.google.android.gms.ads.appopen;

import android.content.Context;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.StandInAd;
import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.StandInFullScreenAd;

public class AppOpenAd extends StandInFullScreenAd {
    AppOpenAd(String adUnitId, StandInAd ad) {
        super(adUnitId, ad);
    }

    /**
     * The context is ignored here, unlike the SDK, which uses it to load the ad; the ad comes from
     * StandInAds.fetch under the format "app_open".
     */
    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        StandInAds.fetch(adUnitId, "app_open", null, request, new StandInAds.Answer() {
            @Override
            public void onAd(StandInAd ad) { callback.onAdLoaded(new AppOpenAd(adUnitId, ad)); }

            @Override
            public void onError(LoadAdError error) { callback.onAdFailedToLoad(error); }
        });
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
