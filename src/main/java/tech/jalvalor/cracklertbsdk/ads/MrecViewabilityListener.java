/*
 * Handles the viewability event of an MREC video. It first notifies the video's MREC listener.
 * Then, when the video's VAST loader has an error tracker, it fires the merged ad's tracking URLs
 * and the viewable impression URLs of its active views through ErrorTracker.fireUrls, using the
 * video's tracking context. All state is read from the CrackleRtbMrecVideo passed in. Any
 * throwable is caught, so a failure skips the remaining steps without reaching the caller.
 */
package tech.jalvalor.cracklertbsdk.ads;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbMrecListener;
import tech.jalvalor.cracklertbsdk.vast4.ActiveView;
import tech.jalvalor.cracklertbsdk.vast4.AdSystemInfo;
import tech.jalvalor.cracklertbsdk.vast4.ErrorTracker;
import tech.jalvalor.cracklertbsdk.vast4.MergedAd;
import tech.jalvalor.cracklertbsdk.vast4.VastLoader;
import tech.jalvalor.cracklertbsdk.viewability.ViewabilityListener;

/**
 * Viewability listener that forwards to CrackleRtbMrecListener.
 * When a VAST error tracker is available, also fires the ad's tracking URLs
 * and the viewable impression URLs of its active views via ErrorTracker.
 */
public final class MrecViewabilityListener implements ViewabilityListener {

    public final CrackleRtbMrecVideo video;

    public MrecViewabilityListener(CrackleRtbMrecVideo video) {
        this.video = video;
    }

    @Override
    public void onViewabilityGenerated() {
        try {
            CrackleRtbMrecListener listener = video.listener;
            // The listener is notified before any tracking, so if it throws, no URLs are fired.
            if (listener != null) {
                listener.onAdViewabilityGenerated();
            }

            VastLoader vl = video.vastLoader;
            if (vl != null && vl.errorTracker != null) {
                MergedAd mergedAd = video.mergedAd;
                AdSystemInfo adSystemInfo = mergedAd != null ? mergedAd.adSystemInfo : null;
                // When there is no merged ad or no ad system info, null is passed to fireUrls as
                // the URL list.
                ErrorTracker.fireUrls(adSystemInfo != null ? adSystemInfo.trackingUrls : null, video.trackingContext);
            }

            // Collect viewable impression tracking URLs from active views
            List<String> viewableImpressions = null;
            MergedAd ad = video.mergedAd;
            if (ad != null) {
                Iterable<?> activeViews = ad.viewabilityItems;
                if (activeViews != null) {
                    // Items that are not ActiveView are dropped, and active views with a null
                    // viewableImpressionUrl add nothing. For example, three items, one of them not
                    // an ActiveView and one with a null URL, give a single URL.
                    ArrayList<ActiveView> filtered = new ArrayList<>();
                    for (Object item : activeViews) {
                        if (item instanceof ActiveView) filtered.add((ActiveView) item);
                    }
                    ArrayList<String> mapped = new ArrayList<>();
                    for (ActiveView av : filtered) {
                        String url = av.viewableImpressionUrl;
                        if (url != null) mapped.add(url);
                    }
                    viewableImpressions = mapped;
                }
            }
            // This falls back to an empty list when there is no merged ad or no viewability items,
            // so fireUrls receives a list rather than null.
            if (viewableImpressions == null) {
                viewableImpressions = CollectionsKt.emptyList();
            }

            // Fire active view tracking
            VastLoader loader = video.vastLoader;
            // The error tracker is checked again here, so without one the URLs are collected but
            // never fired.
            if (loader != null && loader.errorTracker != null) {
                ErrorTracker.fireUrls(viewableImpressions, video.trackingContext);
            }
        } catch (Throwable ignored) {
        }
    }
}
