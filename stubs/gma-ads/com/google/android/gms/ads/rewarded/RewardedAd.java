// Stand-in for Google's mobile ads SDK API (com.google.android.gms.ads), which no registry serves: see StandInAds.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInAd;
import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.StandInFullScreenAd;

public class RewardedAd extends StandInFullScreenAd {
    RewardedAd(String adUnitId, StandInAd ad) {
        super(adUnitId, ad);
    }

    /**
     * The context is ignored here, unlike the SDK, which uses it to load the ad; the ad comes from
     * StandInAds.fetch under the format "rewarded".
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        StandInAds.fetch(adUnitId, "rewarded", null, request, new StandInAds.Answer() {
            @Override
            public void onAd(StandInAd ad) { callback.onAdLoaded(new RewardedAd(adUnitId, ad)); }

            @Override
            public void onError(LoadAdError error) { callback.onAdFailedToLoad(error); }
        });
    }

    @Override
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        super.show(activity, listener);
    }
}
