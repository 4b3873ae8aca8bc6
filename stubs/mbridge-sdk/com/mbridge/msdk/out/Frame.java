// Stand-in for the MBridge ad SDK API (com.mbridge.msdk), which no registry serves: see com.mbridge.msdk.out.StandInMBridge.
package com.mbridge.msdk.out;

import java.util.List;

public class Frame {
    private final List<Campaign> campaigns;

    public Frame(List<Campaign> campaigns) {
        this.campaigns = campaigns;
    }

    public List<Campaign> getCampaigns() { return campaigns; }
}
