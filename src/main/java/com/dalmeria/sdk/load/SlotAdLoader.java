/*
 * Builds the ad class that the tracker's requested type calls for, then hands the ad on, either at
 * once or, for a video ad, only after its video has been downloaded on the shared download pool.
 * The ad field links buildError, the download callbacks and getAd, so getAd returns null until
 * buildError has run.
 */
package com.dalmeria.sdk.load;

import android.content.Context;
import android.text.TextUtils;

import com.dalmeria.sdk.ad.AdEventListener;
import com.dalmeria.sdk.ad.AdHost;
import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.ad2.AdErrorInfo;
import com.dalmeria.sdk.banner.ReadyAdImpl;
import com.dalmeria.sdk.content.AdContent;
import com.dalmeria.sdk.content.ContentConfig;
import com.dalmeria.sdk.content.DownloadSession;
import com.dalmeria.sdk.cutout.ClientConfig;
import com.dalmeria.sdk.download.DownloadListener;
import com.dalmeria.sdk.download.LoadTask;
import com.dalmeria.sdk.download.ResourceLoader;
import com.dalmeria.sdk.eventstore.EventReporter;
import com.dalmeria.sdk.proto.AdContentInfo;
import com.dalmeria.sdk.proto.AdType2;
import com.dalmeria.sdk.report2.RequestQueue;
import com.dalmeria.sdk.runtime.AdGlobals;
import com.dalmeria.sdk.media.TitleInfo;
import com.dalmeria.sdk.slot.AdSlotConfig;
import com.dalmeria.sdk.tracking.TrackSender;

/** Loads one ad of the tracker's requested type (interstitial, rewarded video or banner) and hands it on when it arrives. */
public final class SlotAdLoader extends BaseAdLoader {

    public BaseAd ad;

    public SlotAdLoader(Context context, TrackSender adRequest, RequestQueue adManager, EventReporter reporter, ResourceLoader netClient,
                              ClientConfig config, long requestStart, LoadTracker tracker, MainThreadLoadCallback callback) {
        super(context, adRequest, adManager, reporter, netClient, config, requestStart, tracker, callback);
    }

    @Override
    public AdErrorInfo buildError(AdContentInfo adData, long expiresAt) {
        // Rewarded video and banner get their own classes; every other request type, interstitial
        // included, falls through to InterstitialAdImpl.
        ad = tracker.request == AdType2.RW_VIDEO ? new RewardVideoAdImpl(context, tracker, adData, adRequest, adManager, reporter, expiresAt)
                : tracker.request == AdType2.BANNER ? new ReadyAdImpl(context, tracker, adData, adRequest, adManager, reporter, expiresAt)
                : new InterstitialAdImpl(context, tracker, adData, adRequest, adManager, reporter, expiresAt);
        // With no video URL (null or empty) the ad is complete and is handed on at once; both
        // paths return null, and a failed download is reported through onFailure instead.
        if (TextUtils.isEmpty(adData.videoUrl)) {
            notifyLoaded(ad);
            return null;
        }
        // A video ad is handed on once its video is in the creative cache.
        final AdContentInfo data = adData;
        // The session gets its own content store built with ContentConfig(100); onEvent runs once
        // the video is cached and onFailure when it is not.
        DownloadSession session = new DownloadSession(new AdContent(context, netClient, tracker, new ContentConfig(100)), new AdEventListener() {
            @Override
            public void onEvent() {
                // The video's slot, which the media template plays (MediaTakeover), and the title its overlay shows.
                ad.mediaSlot = new AdSlotConfig(netClient.core.fileFor(data.videoUrl), data.clickUrl);
                // Both fields are set before notifyLoaded, so the receiver already sees the cached
                // video's slot and its title.
                ad.controller.holder.titleInfo = new TitleInfo(data.title);
                notifyLoaded(ad);
            }

            @Override
            public void onFailure(AdErrorInfo errorInfo) {
                // The ad is reported as failed, together with its content and the error, instead
                // of being handed on.
                notifyLoadFailed(ad, data, errorInfo);
            }
        });
        // The listener ties the cache core and the session to this URL, so completion reaches the
        // callbacks above.
        AdGlobals.downloadPool.execute(new LoadTask(netClient, ad, adData.videoUrl, new DownloadListener(netClient.core, session, adData.videoUrl)));
        return null;
    }

    @Override
    public AdHost getAd() {
        return ad;
    }
}
