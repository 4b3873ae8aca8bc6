// Stand-in for the MBridge ad SDK API (com.mbridge.msdk), which no registry serves: see com.mbridge.msdk.out.StandInMBridge.
package com.mbridge.msdk.out;

import android.app.Activity;
import android.content.Context;
import com.mbridge.msdk.video.out.RewardVideoListener;

public class MBBidRewardVideoHandler extends StandInFullScreen {
    private final Context context;
    private RewardVideoListener listener;
    private String token;

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
        this.context = context;
    }

    public void setRewardVideoListener(RewardVideoListener value) { listener = value; }

    public void loadFromBid(String bidToken) {
        token = bidToken;
        fetch("rewarded", bidToken);
    }

    public boolean isBidReady() { return isReady(); }

    /**
     * This stub ignores the mute argument and changes nothing, whereas the MBridge SDK's handler
     * uses it to set whether the rewarded video plays muted.
     */
    public void playVideoMute(int mute) {}
    public void show() { showAd(context); }

    @Override protected void loaded(String t) { if (listener != null) listener.onVideoLoadSuccess(ids(t)); }
    @Override protected void failed(String t, String message) { if (listener != null) listener.onVideoLoadFail(ids(t), message); }
    @Override protected void shown() { if (listener != null) listener.onAdShow(ids(token)); }
    @Override protected void clicked() { if (listener != null) listener.onVideoAdClicked(ids(token)); }
    @Override protected void showFailed(String message) { if (listener != null) listener.onShowFail(ids(token), message); }

    @Override
    protected void closed(RewardInfo reward) {
        if (listener == null) return;
        listener.onVideoComplete(ids(token));
        listener.onAdClose(ids(token), reward);
    }
}
