package com.dalmeria.sdk.load;

import android.view.View;

import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.thread.MainThreadHolder;

/** Watches a shown ad's view until it is on screen, then reports the impression once. */
public final class ImpressionMonitor {

    public final BaseAd ad;
    public final ImpressionCheckTask checkTask = new ImpressionCheckTask(this);
    public boolean running;
    public View view;

    public ImpressionMonitor(BaseAd ad) {
        this.ad = ad;
    }

    public void start(View view) {
        this.view = view;
        running = true;
        MainThreadHolder.handler.removeCallbacks(checkTask);
        MainThreadHolder.handler.post(checkTask);
    }
}
