/*
 * On a viewability event, pings the viewability URL from the banner callback's ad response through
 * BidRequestManager.pingUrl. When no callback is set, nothing happens.
 */
package tech.jalvalor.cracklertbsdk.core.domain.banner.webview;

import tech.jalvalor.cracklertbsdk.ads.MrecAdData;
import tech.jalvalor.cracklertbsdk.core.domain.manager.BidRequestManager;
import tech.jalvalor.cracklertbsdk.viewability.ViewabilityListener;

/**
 * Pings the ad's viewability URL once the banner becomes viewable.
 */
public final class BannerViewabilityListener implements ViewabilityListener {

    public final BannerAdHolder banner;

    public BannerViewabilityListener(BannerAdHolder banner) {
        this.banner = banner;
    }

    @Override
    public void onViewabilityGenerated() {
        BannerAdCallback callback = banner.callback;
        if (callback != null) {
            // The callback is cast to MrecAdData, so any other BannerAdCallback type throws
            // ClassCastException here.
            MrecAdData adData = (MrecAdData) callback;
            BidRequestManager.pingUrl(adData.adResponse.getViewabilityUrl());
        }
    }
}
