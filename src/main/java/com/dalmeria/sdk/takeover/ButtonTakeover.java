/*
 * Takeover template variant that passes 3 to AdTemplate, applies no background and reports itself
 * as not displayable. Its show follows BaseTakeover's close-button handling. Once the base show
 * succeeds, it stops the button's countdown. It then reveals the button after adConfig.retries
 * seconds, or 3 seconds if that is unset or negative, or fades it in at once when retries is 0.
 * Finally it records the slot.
 */
package com.dalmeria.sdk.takeover;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.dalmeria.sdk.thread.MainThreadHolder;
import com.dalmeria.sdk.NativeAdView;
import com.dalmeria.sdk.common.view.AdCountDownButton;
import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.timer.CountDownBase;
import com.dalmeria.sdk.proto.Config2;

public abstract class ButtonTakeover extends AdTemplate {
    public ButtonTakeover(BaseAd adData, NativeAdView adView, AdCountDownButton countDownButton, Config2 adConfig, int bindingId) {
        super(adData, adView, countDownButton, adConfig, bindingId, 3);
    }

    /**
     * Empty and final, so no subclass can apply a background for this variant.
     */
    @Override public final void applyBackground(AdTemplate holder) {
    }

    @Override
    public boolean show(AdTemplate holder) {
        // When the base show fails, the button and slot are left untouched.
        if (!super.show(holder)) {
            return false;
        }
        AdCountDownButton countDownButton = this.countDownButton;
        CountDownBase countDown = countDownButton.countDown;
        if (countDown != null) {
            synchronized (countDown) {
                countDown.cancelled = true;
                countDown.handler.removeMessages(1);
            }
        }
        countDownButton.disabled = true;
        countDownButton.setCounting(false);
        // For example, retries = 5 posts the reveal 5000 ms later, while retries = -1 or a null
        // config gives 3000 ms.
        int delaySeconds = this.adConfig == null ? -1 : this.adConfig.retries;
        if (delaySeconds < 0) {
            delaySeconds = 3;
        }
        long delayMillis = ((long) delaySeconds) * 1000;
        if (delayMillis > 0) {
            AdCountDownButton button = this.countDownButton;
            if (button.getVisibility() == 0) {
                button.clearAnimation();
                button.setVisibility(4);
            }
            ShowButtonRunnable showRunnable = this.renderListener;
            Handler handler = MainThreadHolder.handler;
            // Any earlier pending reveal is removed so that only one runs.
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
        this.adData.recordSlot(this.animationType);
        return true;
    }

    /**
     * Always false, and final so subclasses cannot change it.
     */
    @Override public final boolean isDisplayable() {
        return false;
    }
}
