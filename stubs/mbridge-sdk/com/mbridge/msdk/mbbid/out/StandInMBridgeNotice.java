// Stand-in for the MBridge ad SDK API (com.mbridge.msdk), which no registry serves: see com.mbridge.msdk.out.StandInMBridge.
package com.mbridge.msdk.mbbid.out;

import com.mbridge.msdk.out.StandInMBridge;
import org.json.JSONObject;

/** A notice's answer, which nothing reads. */
final class StandInMBridgeNotice {
    static final StandInMBridge.Answer IGNORE = new StandInMBridge.Answer() {
        @Override public void onAd(JSONObject ad) {}
        @Override public void onError(String message) {}
    };

    private StandInMBridgeNotice() {}
}
