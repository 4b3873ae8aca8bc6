package com.dalmeria.sdk;

import android.webkit.ValueCallback;

import com.dalmeria.sdk.ad2.AdLoader;
import com.dalmeria.sdk.banner.BSXAdViewImpl;
import com.dalmeria.sdk.load.SlotAdLoader;
import com.dalmeria.sdk.load.LoadTracker;
import com.dalmeria.sdk.load.MainThreadLoadCallback;
import com.dalmeria.sdk.proto.AdType2;

/**
 * Loads a banner for a BSXAdView once the SDK's loader is there (AdLoadRunnable): tracked from its start
 * step, and once AdLoader.load lets it proceed, requested by the ad loader for the view.
 */
final class BaseAdController implements ValueCallback<AdLoader> {

    public final String adUnitId;
    public final MediationInfo mediationInfo;
    public final BSXAdViewImpl view;

    BaseAdController(String adUnitId, MediationInfo mediationInfo, BSXAdViewImpl view) {
        this.adUnitId = adUnitId;
        this.mediationInfo = mediationInfo;
        this.view = view;
    }

    @Override
    public void onReceiveValue(AdLoader loader) {
        LoadTracker tracker = new LoadTracker(loader.config, adUnitId, AdType2.BANNER, mediationInfo);
        tracker.addStep("start", true);
        if (loader.load(tracker, adUnitId, view)) return;
        new SlotAdLoader(loader.context, loader.dispatcher, loader.resultTracker, loader.reporter, loader.cache, loader.config,
                loader.startTime, tracker, new MainThreadLoadCallback(view)).startLoad();
    }

}
