/*
 * Forwards web-view events for one CrackleRtbNative to its optional listener and to tracking.
 * Every click notifies the listener, but only the first click, guarded by the ad's rendered flag,
 * pings the event trackers and raises AdCacheManager's shared request count. The first display,
 * guarded by the loaded flag, reports displayed and impression, raises the show count and pings
 * the privacy URL. Every viewability event pings the bid tag.
 */
package tech.jalvalor.cracklertbsdk.ads;

import java.util.concurrent.atomic.AtomicInteger;

import tech.jalvalor.cracklertbsdk.core.domain.banner.webview.BannerWebViewListener;
import tech.jalvalor.cracklertbsdk.core.domain.manager.BidRequestManager;
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdCacheManager;
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbNativeListener;

public final class NativeAdCallbacks implements BannerWebViewListener {
    public final CrackleRtbNative nativeAd;

    public NativeAdCallbacks(CrackleRtbNative crackleRtbNative) {
        this.nativeAd = crackleRtbNative;
    }

    @Override
    public final void onAdClicked() {
        // A null listener only skips the callback; the tracking below still runs.
        CrackleRtbNativeListener listener = this.nativeAd.listener;
        if (listener != null) {
            listener.onAdClicked();
        }
        // The click tracker and counter are only fired once.
        if (!this.nativeAd.rendered.get()) {
            this.nativeAd.rendered.set(true);
            // Missing event trackers only skip the ping; the request count still rises.
            String eventTrackers = this.nativeAd.eventTrackers;
            if (eventTrackers != null) {
                BidRequestManager.INSTANCE.pingUrl(eventTrackers);
            }
            AtomicInteger counter = AdCacheManager.INSTANCE.getRequestCount();
            counter.set(counter.get() + 1);
        }
    }

    @Override
    public final void onAdDisplayed() {
        // Display and impression are only reported once.
        if (!this.nativeAd.loaded.get()) {
            this.nativeAd.loaded.set(true);
            CrackleRtbNativeListener listener = this.nativeAd.listener;
            if (listener != null) {
                listener.onAdDisplayed();
            }
            // The listener field is read again, so the impression goes to whatever listener is set
            // at this point.
            CrackleRtbNativeListener listener2 = this.nativeAd.listener;
            if (listener2 != null) {
                listener2.onAdImpression();
            }
            AtomicInteger counter = AdCacheManager.INSTANCE.getShowCount();
            counter.set(counter.get() + 1);
            // A null privacyUrl skips only this ping; the flag and the show count are already
            // updated.
            String privacyUrl = this.nativeAd.privacyUrl;
            if (privacyUrl != null) {
                BidRequestManager.INSTANCE.pingUrl(privacyUrl);
            }
        }
    }

    @Override
    public final void onAdViewabilityGenerated() {
        // No once-only flag here, so repeated viewability events ping bidTag each time; a null
        // bidTag sends nothing.
        String extraPing = this.nativeAd.bidTag;
        if (extraPing != null) {
            BidRequestManager.INSTANCE.pingUrl(extraPing);
        }
    }
}
