package com.dalmeria.sdk.load;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.dalmeria.sdk.takeover.VideoTakeover;
import com.dalmeria.sdk.endcard.InterstitialEndCard;
import com.dalmeria.sdk.proto.AdType2;
import com.dalmeria.sdk.proto.TripleRecord;
import com.dalmeria.sdk.takeover.BaseTakeover;

/**
 * The interstitial activity for FullScreenAd: the ad's card (icon, title, description, call to action)
 * shown through its end-card template (InterstitialEndCard) in the ad view, then the impression watch;
 * an interstitial's card is its takeover template (BaseTakeover.create's variant) instead.
 * The template reveals the close button after its delay; a rewarded video's button also counts down the
 * ad's duration, whose end earns the reward; a video ad shows through its media template (VideoTakeover).
 */
public final class FullScreenAdActivity extends InterstitialActivity implements View.OnClickListener {

    public FullScreenAdActivity(Activity activity) {
        super(activity);
    }

    @Override
    public void renderAd() {
        final FullScreenAd ad = (FullScreenAd) loadedAd;
        optionsView.setNativeAd(ad);
        closeButton.setOnClickListener(this);
        if (ad.adData.adFormat != AdType2.RW_VIDEO.a()) {
            // The interstitial: its kind-2 card, the variant that its options config and media choose.
            BaseTakeover.create(ad, adView, closeButton).show(null);
            ad.impressionMonitor.start(adView);
            return;
        }
        TripleRecord options = ad.adData.tripleRecord;
        if (!TextUtils.isEmpty(ad.adData.videoUrl)) {
            // A video ad (its video in the creative cache): its media template plays it, and the template's close
            // countdown earns a rewarded video's reward (CloseListener).
            new VideoTakeover(ad, adView, optionsView, closeButton, options == null ? null : options.second).startTakeover();
            ad.impressionMonitor.start(adView);
            return;
        }
        new InterstitialEndCard(ad, adView, closeButton, options == null ? null : options.second).show(null);
        if (ad.adData.adFormat == AdType2.RW_VIDEO.a()) {
            closeButton.startCountDown(ad.adData.duration * 1000L, new Runnable() {
                @Override
                public void run() {
                    ad.onCountDownFinished();
                }
            });
        }
        ad.impressionMonitor.start(adView);
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
