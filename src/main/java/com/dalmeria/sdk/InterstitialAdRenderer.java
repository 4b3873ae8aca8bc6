package com.dalmeria.sdk;

import android.webkit.ValueCallback;

import com.dalmeria.sdk.ad2.AdLoader;
import com.dalmeria.sdk.load.SlotAdLoader;
import com.dalmeria.sdk.load.LoadTracker;
import com.dalmeria.sdk.load.MainThreadLoadCallback;
import com.dalmeria.sdk.proto.AdType2;

/**
 * Loads an interstitial ad for one placement once the SDK's loader is there (AdLoadRunnable): the load is
 * tracked from its start step, and once AdLoader.load lets it proceed, a SlotAdLoader requests the ad.
 */
final class InterstitialAdRenderer implements ValueCallback<AdLoader> {

    public final String adUnitId;
    public final MediationInfo mediationInfo;
    public final AdLoadCallback<InterstitialAd> callback;

    InterstitialAdRenderer(String adUnitId, MediationInfo mediationInfo, AdLoadCallback<InterstitialAd> callback) {
        this.adUnitId = adUnitId;
        this.mediationInfo = mediationInfo;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(AdLoader loader) {
        LoadTracker tracker = new LoadTracker(loader.config, adUnitId, AdType2.INSTL, mediationInfo);
        tracker.addStep("start", true);
        if (loader.load(tracker, adUnitId, callback)) return;
        new SlotAdLoader(loader.context, loader.dispatcher, loader.resultTracker, loader.reporter, loader.cache, loader.config,
                loader.startTime, tracker, new MainThreadLoadCallback(callback)).startLoad();
    }

}
