// Stand-in for the MBridge ad SDK API (com.mbridge.msdk), which no registry serves: see com.mbridge.msdk.out.StandInMBridge.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;
import com.mbridge.msdk.out.StandInMBridge;

/** A bid: its price and token; the win or loss notice goes back to the server. */
public class BidResponsed {
    private final String unitId, price, bidToken;

    public BidResponsed(String unitId, String price, String bidToken) {
        this.unitId = unitId;
        this.price = price;
        this.bidToken = bidToken;
    }

    public String getPrice() { return price; }
    public String getBidToken() { return bidToken; }

    public void sendWinNotice(Context context) {
        StandInMBridge.fetch(unitId, "win", bidToken, StandInMBridgeNotice.IGNORE);
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        StandInMBridge.fetch(unitId, "loss" + code.getCurrentCode(), bidToken, StandInMBridgeNotice.IGNORE);
    }

    @Override
    public String toString() { return "BidResponsed{price='" + price + "', bidToken='" + bidToken + "'}"; }
}
