/*
 * Base for takeover templates that choose a concrete variant from the ad's content and then reveal
 * the close button after a delay. create reads an optional Config2 from the content's
 * TripleRecord. A non-zero version picks a primary-media, secondary-media or text-only variant,
 * according to which media the controller offers. Every other case gives the no-media variant.
 * show runs AdTemplate's show, stops the button's own countdown, then either posts
 * ShowButtonRunnable after the configured delay or fades the button in at once, and records the
 * slot.
 */
package com.dalmeria.sdk.takeover;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.dalmeria.sdk.thread.MainThreadHolder;
import com.dalmeria.sdk.NativeAdView;
import com.dalmeria.sdk.media.MediaAsset;
import com.dalmeria.sdk.ad.AdController;
import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.common.view.AdCountDownButton;
import com.dalmeria.sdk.variant.NoMediaTakeover;
import com.dalmeria.sdk.variant.PrimaryMediaTakeover;
import com.dalmeria.sdk.variant.SecondaryMediaTakeover;
import com.dalmeria.sdk.variant.TextOnlyTakeover;
import com.dalmeria.sdk.timer.CountDownBase;
import com.dalmeria.sdk.proto.AdContentInfo;
import com.dalmeria.sdk.proto.Config2;
import com.dalmeria.sdk.proto.TripleRecord;

public abstract class BaseTakeover extends AdTemplate {
    public BaseTakeover(BaseAd adData, NativeAdView adView, AdCountDownButton countDownButton, Config2 adConfig, int bindingId) {
        // Passes 2 as AdTemplate's last constructor argument, where ButtonTakeover passes 3 and
        // MediaTakeover passes 1.
        super(adData, adView, countDownButton, adConfig, bindingId, 2);
    }

    public static BaseTakeover create(BaseAd adData, NativeAdView adView, AdCountDownButton countDownButton) {
        AdContentInfo content = adData.adData;
        Config2 config;
        boolean hasOption = content.tripleRecord != null;

        Config2 adOptions = null;
        // adOptions stays null unless the TripleRecord exists and reports a second field; a record
        // whose hasSecond is false gives no options.
        if (hasOption) {
            TripleRecord mainAsset = content.tripleRecord;
            if (mainAsset == null) {
                mainAsset = TripleRecord.DEFAULT_INSTANCE;
            }
            hasOption = mainAsset.hasSecond();
            adOptions = null;
            if (hasOption) {
                config = mainAsset.second;
                // A second field flagged present but null falls back to Config2's default
                // instance, whose version then decides the variant.
                if (config == null) {
                    config = Config2.DEFAULT_INSTANCE;
                }
                adOptions = config;
            }
        }

        // Missing options count as version 0, which selects NoMediaTakeover below.
        int version = adOptions == null ? 0 : adOptions.version;

        BaseTakeover takeover;
        if (version != 0) {
            AdController controller = adData.controller;
            // First media wins, then second media, then text only. For example, version 1 with
            // only a WebP second media on API 28 falls through to TextOnlyTakeover, as does a null
            // controller.
            if (controller != null) {
                MediaAsset asset = controller.getFirstMedia();
                if (asset != null) {
                    takeover = new PrimaryMediaTakeover(adData, adView, countDownButton, adOptions, asset);
                    return takeover;
                }

                asset = controller.getSecondMedia();
                if (asset != null) {
                    // Animated WebP is skipped on API 28
                    if (Build.VERSION.SDK_INT != 28 || !"image/webp".equalsIgnoreCase(asset.mimeType)) {
                        return new SecondaryMediaTakeover(adData, adView, countDownButton, adOptions, asset);
                    }
                }
            }
            return new TextOnlyTakeover(adData, adView, countDownButton, adOptions);
        }

        takeover = new NoMediaTakeover(adData, adView, countDownButton, adOptions);
        return takeover;
    }

    @Override
    public boolean show(AdTemplate holder) {
        // A false from the base show returns at once, without touching the button or recording the
        // slot.
        if (!super.show(holder)) {
            return false;
        }
        AdCountDownButton countDownButton = this.countDownButton;
        CountDownBase countDown = countDownButton.countDown;
        if (countDown != null) {
            // Setting cancelled under the countdown's lock and removing its pending message 1
            // stops further ticks from the button's own timer.
            synchronized (countDown) {
                countDown.cancelled = true;
                countDown.handler.removeMessages(1);
            }
        }
        countDownButton.disabled = true;
        countDownButton.setCounting(false);
        // The delay is adConfig.retries in seconds. A null config or a negative value gives 3
        // seconds, while 0 shows the button at once; for example, retries = 2 gives 2000 ms.
        int delaySeconds = this.adConfig == null ? -1 : this.adConfig.retries;
        if (delaySeconds < 0) {
            delaySeconds = 3;
        }
        long delayMillis = ((long) delaySeconds) * 1000;
        if (delayMillis > 0) {
            AdCountDownButton button = this.countDownButton;
            // A visible button (0, VISIBLE) is made INVISIBLE (4) with its animation cleared, so
            // the delayed runnable can fade it in again.
            if (button.getVisibility() == 0) {
                button.clearAnimation();
                button.setVisibility(4);
            }
            ShowButtonRunnable showRunnable = this.renderListener;
            Handler handler = MainThreadHolder.handler;
            // Removing any pending reveal first keeps repeated show calls from stacking several
            // delayed runnables.
            handler.removeCallbacks(showRunnable);
            handler.postDelayed(this.renderListener, delayMillis);
        } else if (this.countDownButton.getVisibility() != 0) {
            View buttonView = this.countDownButton;
            this.countDownButton.setVisibility(0);
            Animation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(200);
            animation.setInterpolator(new DecelerateInterpolator(1.5f));
            animation.setFillAfter(true);
            buttonView.startAnimation(animation);
        }
        // The slot is recorded on both paths, after the button has been handled.
        this.adData.recordSlot(this.animationType);
        return true;
    }

    /**
     * Variants report type 0 unless they override this.
     */
    public int getType() {
        return 0;
    }

    /**
     * Empty hook for subclasses.
     */
    public void onClosed() {
    }
}
