// Stand-in for Google's mobile ads SDK API (com.google.android.gms.ads), which no registry serves: see StandInAds.
package com.google.android.gms.ads;

import android.app.Activity;
import com.google.android.gms.ads.rewarded.RewardItem;

/** What the full-screen formats share in this stand-in: the served ad, its callbacks and the show. */
public abstract class StandInFullScreenAd {
    protected final String adUnitId;
    final StandInAd ad;
    FullScreenContentCallback callback;
    OnPaidEventListener paidListener;
    OnUserEarnedRewardListener rewardListener;
    boolean shown;

    protected StandInFullScreenAd(String adUnitId, StandInAd ad) {
        this.adUnitId = adUnitId;
        this.ad = ad;
    }

    public String getAdUnitId() { return adUnitId; }
    public ResponseInfo getResponseInfo() { return ad.responseInfo(); }
    public FullScreenContentCallback getFullScreenContentCallback() { return callback; }
    public void setFullScreenContentCallback(FullScreenContentCallback value) { callback = value; }
    public OnPaidEventListener getOnPaidEventListener() { return paidListener; }
    public void setOnPaidEventListener(OnPaidEventListener value) { paidListener = value; }
    public void setImmersiveMode(boolean value) {}

    public RewardItem getRewardItem() { return new RewardItem(ad.rewardAmount, ad.rewardType); }

    public void show(Activity activity) {
        StandInAds.show(activity, this);
    }

    protected void show(Activity activity, OnUserEarnedRewardListener listener) {
        rewardListener = listener;
        StandInAds.show(activity, this);
    }
}
