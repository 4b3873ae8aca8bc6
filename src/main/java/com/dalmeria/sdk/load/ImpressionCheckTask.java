package com.dalmeria.sdk.load;

import android.graphics.Rect;
import android.view.View;

import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.thread.MainThreadHolder;

/**
 * One look at the monitored view: once any of it is on screen the impression is recorded with the
 * visible share of its area, else the look is repeated.
 */
public final class ImpressionCheckTask implements Runnable {

    public final ImpressionMonitor monitor;

    public ImpressionCheckTask(ImpressionMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        View view = monitor.view;
        if (!monitor.running || view == null) {
            return;
        }
        Rect visible = new Rect();
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0 || !view.getGlobalVisibleRect(visible)) {
            MainThreadHolder.handler.postDelayed(this, 200);
            return;
        }
        monitor.running = false;
        BaseAd ad = monitor.ad;
        if (ad.config.hasStep("ad_impression") || ad.config.hasStep("ad_destroy")) {
            return;
        }
        ad.config.addStep("ad_impression", true);
        ad.trackImpression(visible.width() * visible.height() / (float) (view.getWidth() * view.getHeight()));
        if (ad.listener != null) {
            ad.listener.onAdDisplayed();
        }
    }
}
