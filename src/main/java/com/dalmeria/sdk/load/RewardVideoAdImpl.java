package com.dalmeria.sdk.load;

import android.content.Context;

import com.dalmeria.sdk.RewardAdListener;
import com.dalmeria.sdk.RewardVideoAd;
import com.dalmeria.sdk.eventstore.EventReporter;
import com.dalmeria.sdk.proto.AdContentInfo;
import com.dalmeria.sdk.report2.RequestQueue;
import com.dalmeria.sdk.tracking.TrackSender;

/** A loaded rewarded video ad: the reward is earned once the ad has been watched to the end of its countdown. */
public final class RewardVideoAdImpl extends FullScreenAd implements RewardVideoAd {

    public RewardVideoAdImpl(Context context, LoadTracker config, AdContentInfo data, TrackSender sender, RequestQueue rq, EventReporter eventStore, long loadTime) {
        super(context, config, data, sender, rq, eventStore, loadTime);
    }

    @Override
    public void onCountDownFinished() {
        if (listener instanceof RewardAdListener) {
            ((RewardAdListener) listener).onAdRewarded();
        }
    }
}
