// Stand-in for the MBridge ad SDK API (com.mbridge.msdk), which no registry serves: see com.mbridge.msdk.out.StandInMBridge.
package com.mbridge.msdk.out;

public interface MBSplashShowListener {
    void onShowSuccessed(MBridgeIds ids);
    void onShowFailed(MBridgeIds ids, String message);
    void onAdClicked(MBridgeIds ids);
    void onDismiss(MBridgeIds ids, int type);
    void onAdTick(MBridgeIds ids, long millis);
    void onZoomOutPlayStart(MBridgeIds ids);
    void onZoomOutPlayFinish(MBridgeIds ids);
}
