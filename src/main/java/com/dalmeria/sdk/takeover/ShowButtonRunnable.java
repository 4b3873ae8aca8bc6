/*
 * Fades the template's countdown button in over 200 ms when run. This is the reveal that the
 * takeover show methods post on the main handler after their delay.
 */
package com.dalmeria.sdk.takeover;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.dalmeria.sdk.common.view.AdCountDownButton;

public final class ShowButtonRunnable implements Runnable {
    public final AdTemplate takeover;

    public ShowButtonRunnable(AdTemplate takeover) {
        this.takeover = takeover;
    }

    @Override
    public final void run() {
        AdTemplate takeover = this.takeover;
        AdCountDownButton button = takeover.countDownButton;
        // A button that is already visible is left alone, so a late run never restarts the fade.
        if (button.getVisibility() != 0) {
            button.setVisibility(0);
            View view = takeover.countDownButton;
            Animation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(200);
            animation.setInterpolator(new DecelerateInterpolator(1.5f));
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
    }
}
