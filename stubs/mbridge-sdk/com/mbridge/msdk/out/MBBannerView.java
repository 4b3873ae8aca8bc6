// Stand-in for the MBridge ad SDK API (com.mbridge.msdk), which no registry serves: see com.mbridge.msdk.out.StandInMBridge.
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;
import org.json.JSONObject;

/** A banner: the load fills it with the served headline; impression when attached, click when clicked. */
public class MBBannerView extends FrameLayout {
    private String placementId, unitId;
    private BannerAdListener listener;
    private BannerSize size;
    private boolean released, impressed;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.size = size;
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setBannerAdListener(BannerAdListener value) { listener = value; }

    public void load() { load(null); }
    public void loadFromBid(String token) { load(token); }

    private void load(String token) {
        MBridgeIds ids = new MBridgeIds(placementId, unitId, token);
        StandInMBridge.fetch(unitId, "banner", token, new StandInMBridge.Answer() {
            @Override
            public void onAd(JSONObject ad) {
                if (released) return;
                removeAllViews();
                TextView text = new TextView(getContext());
                text.setText(ad.optString("headline"));
                text.setOnClickListener(v -> {
                    if (listener != null) listener.onClick(ids);
                });
                addView(text);
                if (listener != null) listener.onLoadSuccessed(ids);
                if (isAttachedToWindow()) impression(ids);
            }

            @Override
            public void onError(String message) {
                if (!released && listener != null) listener.onLoadFailed(ids, message);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getChildCount() > 0) impression(new MBridgeIds(placementId, unitId, null));
    }

    private void impression(MBridgeIds ids) {
        if (impressed || released) return;
        impressed = true;
        if (listener != null) listener.onLogImpression(ids);
    }

    public void release() {
        released = true;
        removeAllViews();
    }
}
