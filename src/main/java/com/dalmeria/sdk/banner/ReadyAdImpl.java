package com.dalmeria.sdk.banner;

import android.content.Context;

import com.dalmeria.sdk.AdSize;
import com.dalmeria.sdk.ad.ReadyAd;
import com.dalmeria.sdk.eventstore.EventReporter;
import com.dalmeria.sdk.launch.IntentRequest;
import com.dalmeria.sdk.launch.WebViewLauncher;
import com.dalmeria.sdk.load.ImpressionMonitor;
import com.dalmeria.sdk.load.LoadTracker;
import com.dalmeria.sdk.model.BaseSize;
import com.dalmeria.sdk.model.TapEvent;
import com.dalmeria.sdk.proto.AdContentInfo;
import com.dalmeria.sdk.report2.RequestQueue;
import com.dalmeria.sdk.tracking.TrackSender;

/** A loaded banner ad, shown by BSXAdViewImpl in its view; its size in dp is the ad's, else 320 x 50. */
public final class ReadyAdImpl extends BannerAd implements ReadyAd {

    public final ImpressionMonitor impressionMonitor = new ImpressionMonitor(this);

    public ReadyAdImpl(Context context, LoadTracker config, AdContentInfo data, TrackSender sender, RequestQueue rq, EventReporter eventStore, long loadTime) {
        super(context, config, data, sender, rq, eventStore, loadTime);
    }

    @Override
    public AdSize getSize() {
        return adData.width > 0 && adData.height > 0 ? new AdSize(adData.width, adData.height) : new AdSize(320, 50);
    }

    /** A tap on the banner: opens its click url and reports the click (BaseAd.handleTap). */
    public void click(Context context) {
        IntentRequest request = buildRequest(0, System.currentTimeMillis());
        if (request != null) {
            handleTap(new TapEvent(null), 0, 0, request.launch(context, isExpired()));
        }
    }

    @Override
    public Context getAppContext() {
        return context.getApplicationContext();
    }

    /** No in-app page launcher: UrlRequest opens the ad's pages in the browser. */
    @Override
    public WebViewLauncher getSettings() {
        return null;
    }

    @Override
    public BaseSize getAdSize() {
        return getSize();
    }

    @Override
    public String getCreativeId() {
        return adData.creativeId;
    }

    @Override
    public void releaseResources() {
        impressionMonitor.running = false;
        if (!config.hasStep("ad_destroy")) {
            config.addStep("ad_destroy", true);
        }
    }
}
