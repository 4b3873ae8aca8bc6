/*
 * Banner view that delegates to a BSXAdViewImpl holding the unit id, mediation info, listener and
 * loaded ReadyAd. loadAd posts a task that passes the SDK's loader to a BaseAdController built
 * over the impl. Price, win and loss reporting and expiry then read the impl's ReadyAd, and
 * destroy releases it and empties the container.
 */
package com.dalmeria.sdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalmeria.sdk.ad2.BaseAdView;
import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.ad.ReadyAd;
import com.dalmeria.sdk.banner.BSXAdViewImpl;
import com.dalmeria.sdk.banner.ReadyAdImpl;
import com.dalmeria.sdk.model.BaseSize;
import com.dalmeria.sdk.thread.MainThreadHolder;
import com.dalmeria.sdk.view.AdViewImpl;

import java.util.concurrent.atomic.AtomicReference;

public class BSXAdView extends BaseAdView {

    public final String adUnitId;

    public BSXAdView(@NonNull Context context, String adUnitId) {
        super(context);
        this.adUnitId = adUnitId;
    }

    @Override
    public final AdViewImpl createViewImpl() {
        return new BSXAdViewImpl(this, adUnitId);
    }

    /**
     * Before a ReadyAd is loaded, or after destroy, this reports the 320x50 preset; otherwise it
     * copies the loaded ad's width and height into a new AdSize.
     */
    public AdSize getAdSize() {
        ReadyAd readyAd = ((BSXAdViewImpl) getViewImpl()).readyAd;
        if (readyAd != null) {
            BaseSize adSize = ((ReadyAdImpl) readyAd).getSize();
            return new AdSize(adSize.width, adSize.height);
        }
        return AdSize.BANNER_320x50;
    }

    public void setMediationInfo(MediationInfo mediationInfo) {
        BSXAdViewImpl bsxAdView = ((BSXAdViewImpl) getViewImpl());
        bsxAdView.mediationInfo = mediationInfo;
    }

    public void setAdViewListener(BSXAdViewListener listener) {
        ((BSXAdViewImpl) getViewImpl()).listener = listener;
    }

    /**
     * The impl is both the load callback and the controller's view, so errors and results reach
     * the same object; mediation info is read now, so info set after this call does not affect
     * this load.
     */
    public void loadAd() {
        BSXAdViewImpl bsxAdView = (BSXAdViewImpl) getViewImpl();
        String s = bsxAdView.adUnitId;
        MediationInfo info = bsxAdView.mediationInfo;
        BaseAdController adController = new BaseAdController(s, info, bsxAdView);
        AtomicReference sdkConfig = DalmeriaSDK.config;
        AdLoadRunnable loadTask = new AdLoadRunnable(bsxAdView, adController);
        MainThreadHolder.init();
        MainThreadHolder.handler.post(loadTask);
    }

    /**
     * Returns 0 when no ad is loaded.
     */
    public double getPrice() {
        ReadyAd readyAd = ((BSXAdViewImpl) getViewImpl()).readyAd;
        return readyAd != null ? ((BaseAd) readyAd).getPrice() : 0D;
    }

    public void notifyAdWin(@Nullable String encryptedPrice, double cpm) {
        ReadyAd readyAd = ((BSXAdViewImpl) getViewImpl()).readyAd;
        if (readyAd != null) {
            ((BaseAd) readyAd).notifyAdWin(encryptedPrice, cpm);
        }
    }

    public void notifyAdLoss(@Nullable String encryptedPrice, double cpm, int lossReason) {
        ReadyAd readyAd = ((BSXAdViewImpl) getViewImpl()).readyAd;
        if (readyAd != null) {
            ((BaseAd) readyAd).notifyAdLoss(encryptedPrice, cpm, lossReason);
        }
    }

    /**
     * A view with no loaded ad counts as expired.
     */
    public boolean isExpired() {
        ReadyAd readyAd = ((BSXAdViewImpl) getViewImpl()).readyAd;
        return readyAd == null || ((BaseAd) readyAd).isExpired();
    }

    /**
     * Releasing and nulling the ad sends later size, price and expiry calls down their no-ad
     * branches; the container is cleared even when nothing was loaded.
     */
    public void destroy() {
        BSXAdViewImpl bsxAdView = (BSXAdViewImpl) getViewImpl();
        ReadyAd readyAd = bsxAdView.readyAd;
        if (readyAd != null) {
            ((BaseAd) readyAd).releaseResources();
            bsxAdView.readyAd = null;
        }
        bsxAdView.container.removeAllViews();
    }

}
