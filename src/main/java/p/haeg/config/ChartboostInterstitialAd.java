/*
 * Presents a weakly held Chartboost interstitial through the AdInstance view used for reporting.
 * Unit id, mediation name, creative id and info come from the AdWrapper. Session, instance and ad
 * ids, the error type and a fallback creative id come from the callback, which also serves as the
 * data collector and receives show and load-context events. The network is always Chartboost, and
 * destroy releases the callback before the wrapper.
 */
package p.haeg.config;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChartboostInterstitialAd extends AdBase implements AdInstance {

    public final AdWrapper adWrapper;
    public final AdUnitParams adUnitParams;
    public final AdCallback<Object> adCallback;

    public ChartboostInterstitialAd(Object ad, @Nullable List<String> adUnitIdList, AdWrapper adWrapper, @Nullable AdUnitParams adUnitParams, AdCallback<Object> callback, @Nullable CallbackScheduler callbackScheduler) {
        super(adUnitIdList, callbackScheduler);
        setAdReference(new WeakReference<Object>(ad));
        this.adWrapper = adWrapper;
        this.adUnitParams = adUnitParams;
        this.adCallback = callback;
    }

    @NonNull
    @Override
    public String getAdUnitId() {
        return adWrapper.getAdUnitId();
    }

    @Nullable
    @Override
    public String getMediationName() {
        return adWrapper.getMediationName();
    }


    @Nullable
    @Override
    public String getAdId() {
        String id = null;
        // Only interstitial and banner callbacks expose an ad id; any other callback type yields
        // null.
        if (adCallback instanceof InterstitialCallback) {
            id = ((InterstitialCallback) adCallback).getAdId();
        } else if (adCallback instanceof BannerCallback) {
            id = ((BannerCallback) adCallback).getAdId();
        }
        return id;
    }

    @Nullable
    @Override
    public AdUnitParams getAdUnitParams() {
        return adUnitParams;
    }

    @NonNull
    @Override
    public String getCreativeId(@Nullable Object ad) {
        String creativeId = adWrapper.getCreativeId(getMediatorSdk(), getAdNetworkSdk());
        // An empty creative id counts as missing: an empty string from the wrapper returns the
        // callback's fallback id instead.
        if (creativeId == null || creativeId.isEmpty()) {
            return adCallback.getFallbackCreativeId();
        } else {
            return creativeId;
        }
    }

    @NonNull
    @Override
    public AdSdk getAdNetworkSdk() {
        return AdSdk.CHARTBOOST;
    }

    @NonNull
    @Override
    public AdErrorType getErrorType() {
        // Yields UNKNOWN when no callback was supplied.
        return adCallback != null ? adCallback.getErrorType() : AdErrorType.UNKNOWN;
    }

    @Nullable
    @Override
    public String getAdditionalInfo() {
        return null;
    }

    @Nullable
    @Override
    public String getInstanceId() {
        return adCallback.getInstanceId();
    }

    @Nullable
    @Override
    public String getSessionId() {
        return adCallback.getSessionId();
    }

    @Override
    public void onShow() {
        adCallback.show();
    }

    @Override
    public void onAdLoaded(@Nullable Object adContext) {
        // An Activity context is preferred. Otherwise the ad object itself is stored weakly, and
        // if there is neither, no context is set.
        if (adContext instanceof Activity) {
            adCallback.setAdContext(new WeakReference(adContext));
        } else if (getAdObject() != null) {
            adCallback.setAdContext(new WeakReference(getAdObject()));
        }
    }

    @NonNull
    @Override
    public AdInfo getAdInfo() {
        // Info is always requested for the INTERSTITIAL format.
        return adWrapper.getInfo(AdFormat.INTERSTITIAL);
    }

    @NonNull
    @Override
    public AdSdk getMediatorSdk() {
        return adWrapper.getAdSdk();
    }

    @Nullable
    @Override
    public AdDataCollector<?> getDataCollector() {
        return adCallback;
    }

    @Override
    public void destroy() {
        super.destroy();
        adCallback.destroy();
        adWrapper.release();
    }
}
