// Stand-in for Google's mobile ads SDK API (com.google.android.gms.ads), which no registry serves: see StandInAds.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The full-screen ad: the served headline and body, a close button; reports the show's events. */
public class AdActivity extends Activity {
    public static final String EXTRA_ID = "gma.ad.id";
    private StandInFullScreenAd ad;
    private boolean rewarded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = StandInAds.showing.remove(String.valueOf(getIntent().getStringExtra(EXTRA_ID)));
        if (ad == null) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(ad.ad.headline + "\n" + (ad.ad.body == null ? "" : ad.ad.body));
        text.setOnClickListener(v -> {
            if (ad.callback != null) ad.callback.onAdClicked();
        });
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        layout.addView(text);
        layout.addView(close);
        setContentView(layout);
        if (ad.callback != null) {
            ad.callback.onAdShowedFullScreenContent();
            ad.callback.onAdImpression();
        }
        if (ad.paidListener != null) ad.paidListener.onPaidEvent(ad.ad.value());
    }

    @Override
    public void finish() {
        // Any close grants the reward here, even one right after the ad opens; the real SDK calls
        // this listener only once the user has earned the reward.
        if (ad != null && ad.rewardListener != null && !rewarded) {
            rewarded = true;
            ad.rewardListener.onUserEarnedReward(ad.getRewardItem());
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null && ad.callback != null) ad.callback.onAdDismissedFullScreenContent();
        ad = null;
    }
}
