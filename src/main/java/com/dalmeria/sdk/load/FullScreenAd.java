package com.dalmeria.sdk.load;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.dalmeria.sdk.AdActivity;
import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.ad2.AdErrorInfo;
import com.dalmeria.sdk.eventstore.EventReporter;
import com.dalmeria.sdk.launch.WebViewLauncher;
import com.dalmeria.sdk.model.BaseSize;
import com.dalmeria.sdk.proto.AdContentInfo;
import com.dalmeria.sdk.registry.AdRegistry;
import com.dalmeria.sdk.report2.RequestQueue;
import com.dalmeria.sdk.tracking.TrackSender;

/**
 * A loaded full-screen ad (interstitial or rewarded video). show() hands it to the SDK's ad activity
 * (AdRegistry id in "ad_identifier"), where FullScreenAdActivity renders it with the interstitial
 * layout; its impression monitor reports the impression once the ad is on screen.
 */
public abstract class FullScreenAd extends BaseAd {

    public final ImpressionMonitor impressionMonitor = new ImpressionMonitor(this);
    public boolean shown;

    public FullScreenAd(Context context, LoadTracker config, AdContentInfo data, TrackSender sender, RequestQueue rq, EventReporter eventStore, long loadTime) {
        super(context, config, data, sender, rq, eventStore, loadTime);
    }

    public final void show(Activity activity) {
        AdErrorInfo error = activity == null ? AdErrorInfo.SHOW_ACTIVITY_NULL
                : config.hasStep("ad_destroy") ? AdErrorInfo.AD_DESTROYED
                : isExpired() ? AdErrorInfo.AD_EXPIRED
                : shown ? AdErrorInfo.REPEAT_SHOW_DENIED : null;
        if (error != null) {
            onDisplayFailed(error);
            return;
        }
        shown = true;
        Intent intent = new Intent(activity, AdActivity.class)
                .putExtra("impl_clazz", FullScreenAdActivity.class.getName())
                .putExtra("ad_identifier", AdRegistry.register(this));
        try {
            activity.startActivity(intent);
        } catch (Exception exception) {
            onDisplayFailed(AdErrorInfo.AD_OPEN_DENIED);
        }
    }

    @Override
    public final Context getAppContext() {
        return context.getApplicationContext();
    }

    /** No in-app page launcher: UrlRequest opens the ad's pages in the browser. */
    @Override
    public final WebViewLauncher getSettings() {
        return null;
    }

    @Override
    public final BaseSize getAdSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new BaseSize(metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    public final String getCreativeId() {
        return adData.creativeId;
    }

    /** Ends the ad: it leaves the registry and counts as destroyed (no more shows or reports). */
    @Override
    public final void releaseResources() {
        AdRegistry.ads.remove(this);
        if (!config.hasStep("ad_destroy")) {
            config.addStep("ad_destroy", true);
        }
    }
}
