// Stand-in for the MBridge ad SDK API (com.mbridge.msdk), which no registry serves: see com.mbridge.msdk.out.StandInMBridge.
package com.mbridge.msdk.out;

public class MBridgeIds {
    private final String placementId, unitId, bidToken;

    public MBridgeIds(String placementId, String unitId, String bidToken) {
        this.placementId = placementId;
        this.unitId = unitId;
        this.bidToken = bidToken;
    }

    public String getPlacementId() { return placementId; }
    public String getUnitId() { return unitId; }
    public String getBidToken() { return bidToken; }

    @Override
    public String toString() { return "MBridgeIds{placementId='" + placementId + "', unitId='" + unitId + "', bidToken='" + bidToken + "'}"; }
}
