// Stand-in for the MBridge ad SDK API (com.mbridge.msdk), which no registry serves: see com.mbridge.msdk.out.StandInMBridge.
package com.mbridge.msdk.newinterstitial.out;

import android.app.Activity;
import android.content.Context;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.StandInFullScreen;

public class MBBidNewInterstitialHandler extends StandInFullScreen {
    private final Context context;
    private NewInterstitialListener listener;
    private String token;

    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
        this.context = context;
    }

    public void setInterstitialVideoListener(NewInterstitialListener value) { listener = value; }

    public void loadFromBid(String bidToken) {
        token = bidToken;
        fetch("interstitial", bidToken);
    }

    public boolean isBidReady() { return isReady(); }
    public void show() { showAd(context); }

    @Override
    protected void loaded(String t) {
        if (listener == null) return;
        listener.onLoadCampaignSuccess(ids(t));
        listener.onResourceLoadSuccess(ids(t));
    }

    @Override protected void failed(String t, String message) { if (listener != null) listener.onResourceLoadFail(ids(t), message); }
    @Override protected void shown() { if (listener != null) listener.onAdShow(ids(token)); }
    @Override protected void clicked() { if (listener != null) listener.onAdClicked(ids(token)); }
    @Override protected void showFailed(String message) { if (listener != null) listener.onShowFail(ids(token), message); }

    @Override
    protected void closed(RewardInfo reward) {
        if (listener == null) return;
        listener.onVideoComplete(ids(token));
        listener.onAdClose(ids(token), reward);
    }
}
