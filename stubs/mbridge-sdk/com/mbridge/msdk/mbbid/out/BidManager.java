// Stand-in for the MBridge ad SDK API (com.mbridge.msdk), which no registry serves: see com.mbridge.msdk.out.StandInMBridge.
package com.mbridge.msdk.mbbid.out;

import com.mbridge.msdk.out.StandInMBridge;
import org.json.JSONObject;

/** One bid request for a unit: the ad server's bid (price and token) or its error reaches the listener. */
public class BidManager {
    private final String placementId, unitId;
    private BidListennning listener;

    public BidManager(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setBidListener(BidListennning value) { listener = value; }

    public void bid() {
        StandInMBridge.fetch(unitId, "bid", null, new StandInMBridge.Answer() {
            @Override
            public void onAd(JSONObject bid) {
                if (listener != null) listener.onSuccessed(new BidResponsed(unitId, bid.optString("price"), bid.optString("id")));
            }

            @Override
            public void onError(String message) {
                if (listener != null) listener.onFailed(message);
            }
        });
    }
}
