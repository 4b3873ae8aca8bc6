/*
 * Countdown that MediaTakeover starts over the ad's whole duration. Each tick updates the close
 * button's remaining time. When it ends, it stops the button's own countdown, disables the button,
 * and stops any popup player.
 */
package com.dalmeria.sdk.takeover;

import com.dalmeria.sdk.common.view.AdCountDownButton;
import com.dalmeria.sdk.nativead.ClickVideoTask;
import com.dalmeria.sdk.timer.CountDownBase;

public final class TakeoverTimer extends CountDownBase {
    public final MediaTakeover takeover;

    public TakeoverTimer(MediaTakeover takeover, long totalTimeInMilliseconds, long tickIntervalInMilliseconds) {
        super(totalTimeInMilliseconds, tickIntervalInMilliseconds);
        this.takeover = takeover;
    }

    @Override
    public final void onFinish() {
        AdCountDownButton countDownButton = takeover.countDownButton;
        // On finish the button's countdown is cancelled the same way the show methods do it, and
        // the button is disabled before the popup player stops.
        CountDownBase countDown = countDownButton.countDown;
        if (countDown != null) {
            synchronized (countDown) {
                countDown.cancelled = true;
                countDown.handler.removeMessages(1);
            }
        }
        countDownButton.disabled = true;
        countDownButton.setCounting(false);
        ClickVideoTask clickVideoTask = takeover.popup;
        if (clickVideoTask != null) {
            clickVideoTask.player.stop();
        }
    }

    @Override
    public final void onTick(long tickInMilliseconds) {
        AdCountDownButton countDownButton = takeover.countDownButton;
        // Ticks update the button only while it is running, so a stopped button keeps its last
        // value.
        if (countDownButton.running) {
            countDownButton.setRemaining(tickInMilliseconds);
        }
    }
}
