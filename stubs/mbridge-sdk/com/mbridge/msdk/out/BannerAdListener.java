// Stand-in for the MBridge ad SDK API (com.mbridge.msdk), which no registry serves: see com.mbridge.msdk.out.StandInMBridge.
package com.mbridge.msdk.out;

public interface BannerAdListener {
    void onLoadFailed(MBridgeIds ids, String message);
    void onLoadSuccessed(MBridgeIds ids);
    void onLogImpression(MBridgeIds ids);
    void onClick(MBridgeIds ids);
    void onLeaveApp(MBridgeIds ids);
    void showFullScreen(MBridgeIds ids);
    void closeFullScreen(MBridgeIds ids);
    void onCloseBanner(MBridgeIds ids);
}
