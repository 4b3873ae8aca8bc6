// Stand-in for the MBridge ad SDK API (com.mbridge.msdk), which no registry serves: see com.mbridge.msdk.out.StandInMBridge.
package com.mbridge.msdk.video.out;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public interface RewardVideoListener {
    void onVideoLoadSuccess(MBridgeIds ids);
    void onVideoLoadFail(MBridgeIds ids, String message);
    void onAdShow(MBridgeIds ids);
    void onAdClose(MBridgeIds ids, RewardInfo info);
    void onShowFail(MBridgeIds ids, String message);
    void onVideoAdClicked(MBridgeIds ids);
    void onVideoComplete(MBridgeIds ids);
}
