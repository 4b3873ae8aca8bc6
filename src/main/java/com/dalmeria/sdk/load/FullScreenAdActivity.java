package com.dalmeria.sdk.load;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalmeria.sdk.publish.R;

/**
 * The interstitial activity for FullScreenAd: the ad's card (icon, title, description, call to action)
 * in the ad view, the close button after the ad's duration, then the impression watch.
 */
public final class FullScreenAdActivity extends InterstitialActivity implements View.OnClickListener {

    public FullScreenAdActivity(Activity activity) {
        super(activity);
    }

    @Override
    public void renderAd() {
        final FullScreenAd ad = (FullScreenAd) loadedAd;
        View card = LayoutInflater.from(activity).inflate(R.layout.dalmeria_ad_interstitial_end_card_1, adView, false);
        adView.removeAllViews();
        adView.addView(card);
        ((TextView) card.findViewById(R.id.dalmeria_inter_ad_title)).setText(ad.adData.title);
        ((TextView) card.findViewById(R.id.dalmeria_inter_ad_description)).setText(ad.adData.description);
        TextView cta = card.findViewById(R.id.dalmeria_inter_ad_cta);
        cta.setText(ad.adData.callToAction);
        cta.setOnClickListener(this);
        optionsView.setNativeAd(ad);
        closeButton.setOnClickListener(this);
        closeButton.startCountDown(ad.adData.duration * 1000L, new Runnable() {
            @Override
            public void run() {
                ad.onCountDownFinished();
            }
        });
        ad.impressionMonitor.start(adView);
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            activity.finish();
        } else {
            ((FullScreenAd) loadedAd).click(activity);
        }
    }
}
