// Stand-in for the MBridge ad SDK API (com.mbridge.msdk), which no registry serves: see com.mbridge.msdk.out.StandInMBridge.
package com.mbridge.msdk.out;

import android.view.ViewGroup;
import android.widget.TextView;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/** App-open (splash) ads: load by unit or by bid token, show into a container, dismissed on a tap. */
public class MBSplashHandler {
    private final String placementId, unitId;
    private final Map<String, JSONObject> ready = new HashMap<>();
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private boolean destroyed;

    public MBSplashHandler(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setSplashLoadListener(MBSplashLoadListener value) { loadListener = value; }
    public void setSplashShowListener(MBSplashShowListener value) { showListener = value; }

    public void preLoad() { load(""); }
    public void preLoadByToken(String token) { load(token); }

    private void load(String token) {
        MBridgeIds ids = new MBridgeIds(placementId, unitId, token);
        StandInMBridge.fetch(unitId, "splash", token.isEmpty() ? null : token, new StandInMBridge.Answer() {
            @Override
            public void onAd(JSONObject ad) {
                if (destroyed) return;
                ready.put(token, ad);
                if (loadListener != null) loadListener.onLoadSuccessed(ids, 1);
            }

            @Override
            public void onError(String message) {
                if (!destroyed && loadListener != null) loadListener.onLoadFailed(ids, message, 1);
            }
        });
    }

    public boolean isReady() { return ready.containsKey(""); }
    public boolean isReady(String token) { return ready.containsKey(token); }

    public void show(ViewGroup container) { show(container, ""); }

    public void show(ViewGroup container, String token) {
        MBridgeIds ids = new MBridgeIds(placementId, unitId, token);
        JSONObject ad = ready.remove(token);
        if (ad == null || container == null) {
            if (showListener != null) showListener.onShowFailed(ids, ad == null ? "no ad ready" : "no container");
            return;
        }
        TextView view = new TextView(container.getContext());
        view.setText(ad.optString("headline"));
        view.setOnClickListener(v -> {
            if (showListener != null) showListener.onAdClicked(ids);
            container.removeView(view);
            if (showListener != null) showListener.onDismiss(ids, 1);
        });
        container.addView(view);
        if (showListener != null) showListener.onShowSuccessed(ids);
    }

    public void onDestroy() {
        destroyed = true;
        ready.clear();
    }
}
