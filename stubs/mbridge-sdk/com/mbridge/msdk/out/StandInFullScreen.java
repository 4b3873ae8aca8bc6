// Stand-in for the MBridge ad SDK API (com.mbridge.msdk), which no registry serves: see com.mbridge.msdk.out.StandInMBridge.
package com.mbridge.msdk.out;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.json.JSONObject;

/** What the full-screen handlers share: the load, the ready ad, and the show (a full-screen dialog with a close button). */
public abstract class StandInFullScreen {
    protected final String placementId, unitId;
    protected JSONObject ad;
    private boolean loading;

    protected StandInFullScreen(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    protected MBridgeIds ids(String token) {
        return new MBridgeIds(placementId, unitId, token);
    }

    protected void fetch(String format, String token) {
        loading = true;
        StandInMBridge.fetch(unitId, format, token, new StandInMBridge.Answer() {
            @Override
            public void onAd(JSONObject served) {
                loading = false;
                ad = served;
                loaded(token);
            }

            @Override
            public void onError(String message) {
                loading = false;
                failed(token, message);
            }
        });
    }

    protected abstract void loaded(String token);
    protected abstract void failed(String token, String message);
    protected abstract void shown();
    protected abstract void clicked();
    protected abstract void closed(RewardInfo reward);
    protected abstract void showFailed(String message);

    public boolean isReady() { return ad != null && !loading; }

    protected void showAd(Context context) {
        if (ad == null || context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
            showFailed(ad == null ? "no ad ready" : "no activity");
            return;
        }
        if (context instanceof Activity) {
            present((Activity) context);
            return;
        }
        // Loaded with the application's context: the ad opens in an activity of its own.
        StandInAdActivity.pending = this;
        context.startActivity(new Intent(context, StandInAdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    void present(Activity activity) {
        JSONObject showing = ad;
        ad = null;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText(showing.optString("headline"));
        text.setOnClickListener(v -> clicked());
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(text);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(d -> {
            closed(new RewardInfo(true, showing.optString("rewardType"), String.valueOf(showing.optInt("rewardAmount"))));
            if (activity instanceof StandInAdActivity) activity.finish();
        });
        dialog.show();
        shown();
    }

    public void clearVideoCache() {
        ad = null;
    }
}
