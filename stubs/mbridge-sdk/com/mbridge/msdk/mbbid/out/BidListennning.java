// Stand-in for the MBridge ad SDK API (com.mbridge.msdk), which no registry serves: see com.mbridge.msdk.out.StandInMBridge.
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onFailed(String message);
    void onSuccessed(BidResponsed response);
}
