// Stand-in for the MBridge ad SDK API (com.mbridge.msdk), which no registry serves: see com.mbridge.msdk.out.StandInMBridge.
package com.mbridge.msdk.out;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/** Native ads: the load answers one campaign; a registered view reports the impression and its clicks. */
public class MBBidNativeHandler {
    private final Map<String, Object> properties;
    private NativeListener.NativeAdListener listener;
    private boolean released;

    public MBBidNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    /** The handler's properties for a unit. */
    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new java.util.HashMap<>();
        properties.put("placement_id", placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener value) { listener = value; }

    public void bidLoad(String token) { load(token); }

    private void load(String token) {
        StandInMBridge.fetch(String.valueOf(properties.get("unit_id")), "native", token, new StandInMBridge.Answer() {
            @Override
            public void onAd(JSONObject ad) {
                if (released || listener == null) return;
                List<Campaign> campaigns = new ArrayList<>();
                campaigns.add(new Campaign(ad));
                listener.onAdLoaded(campaigns, 2);
            }

            @Override
            public void onError(String message) {
                if (!released && listener != null) listener.onAdLoadError(message);
            }
        });
    }

    public void registerView(android.view.View view, Campaign campaign) {
        view.setOnClickListener(v -> {
            if (!released && listener != null) listener.onAdClick(campaign);
        });
        if (listener != null) listener.onLoggingImpression(1);
    }

    public void bidRelease() {
        released = true;
    }
}
