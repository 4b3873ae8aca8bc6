/*
 * Base for a loaded ad that turns its life events into reports. The constructor builds impression
 * and click trackers from the data's URL lists. When the data has a listMessage and kind 2, it
 * also builds win and loss trackers plus AuctionStats. trackImpression, trackClick, notifyAdWin
 * and notifyAdLoss fill those trackers with buildAuctionParams macros and enqueue them on the
 * TrackSender. Steps kept in the LoadTracker (ad_impression, ad_click, ad_destroy) gate which
 * calls still act, and isExpired bounds them by the data's lifetime. Taps run through
 * onViewClicked, handleTap and processClick, where per-slot TrackerSlot histories kept by
 * recordSlot feed the click report.
 */
package com.dalmeria.sdk.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.dalmeria.sdk.AdListener;
import com.dalmeria.sdk.AdSize;
import com.dalmeria.sdk.MediaView;
import com.dalmeria.sdk.ad2.AdErrorInfo;
import com.dalmeria.sdk.ad2.AppMetricaInitializer;
import com.dalmeria.sdk.core.BitmapLoader;
import com.dalmeria.sdk.cutout.ClientConfig;
import com.dalmeria.sdk.eventstore.EventReporter;
import com.dalmeria.sdk.launch.IntentRequest;
import com.dalmeria.sdk.launch.LaunchResult;
import com.dalmeria.sdk.launch.WebViewLauncher;
import com.dalmeria.sdk.load.LoadTracker;
import com.dalmeria.sdk.model.BaseSize;
import com.dalmeria.sdk.model.TapEvent;
import com.dalmeria.sdk.proto.AdContentInfo;
import com.dalmeria.sdk.proto.AdType2;
import com.dalmeria.sdk.proto.EventAction;
import com.dalmeria.sdk.proto.EventBatch;
import com.dalmeria.sdk.proto.EventType;
import com.dalmeria.sdk.proto.IntListMessage;
import com.dalmeria.sdk.proto.ListMessage;
import com.dalmeria.sdk.proto.Payload;
import com.dalmeria.sdk.proto.Profile;
import com.dalmeria.sdk.proto.ProfileBuilder;
import com.dalmeria.sdk.proto.TextEntry;
import com.dalmeria.sdk.nativead.AdData2;
import com.dalmeria.sdk.report2.AdRequestBuilder;
import com.dalmeria.sdk.render.AdContent;
import com.dalmeria.sdk.render.ImageLoadCallback;
import com.dalmeria.sdk.render.PauseTask;
import com.dalmeria.sdk.report2.RequestQueue;
import com.dalmeria.sdk.proto2.DefaultTextProvider;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.tracking.BidTrack;
import com.dalmeria.sdk.tracking.ClickTrack;
import com.dalmeria.sdk.tracking.ExposureTrack;
import com.dalmeria.sdk.tracking.ImpTrack;
import com.dalmeria.sdk.tracking.Tracker;
import com.dalmeria.sdk.tracking.TrackSender;
import com.dalmeria.sdk.impression.ViewTracker;
import com.dalmeria.sdk.player.MediaRenderer;
import com.dalmeria.sdk.slot.AdSlotConfig;
import com.dalmeria.sdk.tracking.MediaTracker;

import io.appmetrica.analytics.AdRevenue;
import io.appmetrica.analytics.AdType;
import io.appmetrica.analytics.AppMetrica;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseAd implements AdHost, AdContent {

    public final AdContentInfo adData;
    public final EventReporter billing;
    public final TrackSender reporter;
    /**
     * Holds the load steps: hasStep, addStep and getStepTime on it gate and time this ad's events,
     * and its slotId and request feed the revenue report.
     */
    public final LoadTracker config;
    public final RequestQueue tracker;
    public final Context context;
    /**
     * Set once by the constructor; the win and loss lists stay empty, and auction stays null,
     * unless the data has a listMessage and kind 2.
     */
    public final ArrayList clickTrackers;
    public final List winTrackers;
    public final List lossTrackers;
    public final ArrayList impressionTrackers;
    /**
     * One TrackerSlot per slot recorded by recordSlot, with the most recently recorded last;
     * recordSlot, handleTap and the tap total in processClick lock on this list itself.
     */
    public final LinkedList trackers;
    public final AuctionStats auction;
    /**
     * Expiry reference in ms; zero or less makes isExpired fall back to the net_req_end step time.
     */
    public final long loadTime;
    /**
     * Optional: every callback site here skips a null listener.
     */
    public AdListener listener;
    /**
     * Only its move from 0 matters: processClick reports onAdClicked on the first click alone.
     */
    public int clickCount;
    public ViewGroup container;
    /** The images a template shows (AdTemplate): the ad's image once requestImage loaded it, and a theme colour. */
    public final Assets assets = new Assets();
    /** The ad's state: its data, from which the takeover templates take its media (BaseTakeover.create). */
    public final AdController controller = new AdController();

    public static final class Assets {
        public Bitmap backgroundBitmap;
        public Integer themeColor;
    }

    public BaseAd(Context context, LoadTracker config, AdContentInfo data, TrackSender sender, RequestQueue rq, EventReporter eventStore, long offset) {
        this.trackers = new LinkedList();
        this.context = context;
        this.config = config;
        this.adData = data;
        this.controller.holder.adData = data;
        this.reporter = sender;
        this.tracker = rq;
        this.billing = eventStore;
        this.loadTime = offset;
        // Both retry policies come from the data's intList, or its default instance when that is
        // absent; data must be non-null, since its fields are read here.
        RetryPolicy webViewClient = new RetryPolicy(this.adData.intList == null ? IntListMessage.DEFAULT_INSTANCE : this.adData.intList);
        this.impressionTrackers = Tracker.createAll(this, this.adData.impressionUrls, webViewClient, ImpTrack.class);
        this.clickTrackers = Tracker.createAll(this, this.adData.clickUrls, webViewClient, ClickTrack.class);
        // Win trackers (ExposureTrack) and loss trackers (BidTrack) exist only for kind 2 data
        // with a listMessage. Otherwise the empty lists and null auction make notifyAdWin and
        // notifyAdLoss send nothing, and buildAuctionParams returns an empty map.
        if (this.adData.listMessage != null && this.adData.kind == 2) {
            RetryPolicy reporter2 = new RetryPolicy(this.adData.intList == null ? IntListMessage.DEFAULT_INSTANCE : this.adData.intList);
            this.winTrackers = Tracker.createAll(this, this.adData.listMessage == null ? ListMessage.DEFAULT_INSTANCE.items : this.adData.listMessage.items, reporter2, ExposureTrack.class);
            this.lossTrackers = Tracker.createAll(this, this.adData.listMessage == null ? ListMessage.DEFAULT_INSTANCE.entries : this.adData.listMessage.entries, reporter2, BidTrack.class);
            this.auction = new AuctionStats();
        } else {
            this.winTrackers = Collections.EMPTY_LIST;
            this.lossTrackers = Collections.EMPTY_LIST;
            this.auction = null;
        }

        this.clickCount = 0;
    }

    /**
     * Returns null when the data has no click url, so callers must check before launching;
     * onViewClicked then does nothing. pid and clickTs go straight into the request.
     */
    public final IntentRequest buildRequest(int pid, long clickTs) {
        String adId = this.adData.clickUrl;
        WebViewLauncher settings = getSettings();
        int ct = adData.adFormat;
        return TextUtils.isEmpty(adId) ? null : new IntentRequest(adId, settings, ct, pid, clickTs);
    }

    // Fills the auction macros; loss reports and win/other reports keep different subsets.
    public final HashMap buildAuctionParams(boolean isLose) {
        // Example: with winCount 1, lossCount 2, lossPrice 1.5 and nothing else set, a loss gets
        // {__NUMBER__=2, __AUCTION_PRICE__=1.5000} and any other report gets {__NUMBER__=1}; a
        // null auction gives an empty map either way.
        HashMap auctionParams = new HashMap();
        if (this.auction != null) {
            HashMap params = new HashMap();
            // Zero counts, zero prices, a zero reason and empty bidders add no key. winBidder and
            // winPrice, set by notifyAdWin, fill __MIN_BIDDER__ and __AUCTION_MIN_TO_WIN__.
            // lossBidder, lossPrice and lossReason, set by notifyAdLoss, fill __WIN_BIDDER__,
            // __AUCTION_PRICE__ and __AUCTION_LOSS__.
            if (this.auction.winCount > 0) {
                params.put("__WIN__NUMBER__", String.valueOf(this.auction.winCount));
            }

            if (this.auction.lossCount > 0) {
                params.put("__LOSS__NUMBER__", String.valueOf(this.auction.lossCount));
            }

            if (!TextUtils.isEmpty(this.auction.winBidder)) {
                params.put("__MIN_BIDDER__", this.auction.winBidder);
            }

            if (this.auction.winPrice > 0) {
                double value = this.auction.winPrice;
                Object[] data = new Object[]{value};
                // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale;
                // four places turn 0.5 into 0.5000.
                params.put("__AUCTION_MIN_TO_WIN__", String.format(Locale.ENGLISH, "%.4f", data));
            }

            if (!TextUtils.isEmpty(this.auction.lossBidder)) {
                params.put("__WIN_BIDDER__", this.auction.lossBidder);
            }

            if (this.auction.lossPrice > 0) {
                double value = this.auction.lossPrice;
                Object[] data = new Object[]{value};
                params.put("__AUCTION_PRICE__", String.format(Locale.ENGLISH, "%.4f", data));
            }

            if (this.auction.lossReason != 0) {
                params.put("__AUCTION_LOSS__", String.valueOf(this.auction.lossReason));
            }

            auctionParams.putAll(params);
        }

        // A loss keeps the loss count, renamed __NUMBER__, with its price, bidder and reason, and
        // drops the win-side keys; every other report keeps the win count as __NUMBER__ and drops
        // the loss-side keys.
        if (isLose) {
            if (auctionParams.containsKey("__LOSS__NUMBER__")) {
                auctionParams.put("__NUMBER__", (String) auctionParams.get("__LOSS__NUMBER__"));
                auctionParams.remove("__LOSS__NUMBER__");
            }

            auctionParams.remove("__AUCTION_MIN_TO_WIN__");
            auctionParams.remove("__MIN_BIDDER__");
            auctionParams.remove("__WIN__NUMBER__");
        } else {
            if (auctionParams.containsKey("__WIN__NUMBER__")) {
                auctionParams.put("__NUMBER__", (String) auctionParams.get("__WIN__NUMBER__"));
                auctionParams.remove("__WIN__NUMBER__");
            }

            auctionParams.remove("__AUCTION_PRICE__");
            auctionParams.remove("__WIN_BIDDER__");
            auctionParams.remove("__AUCTION_LOSS__");
            auctionParams.remove("__LOSS__NUMBER__");
        }

        return auctionParams;
    }

    /**
     * Non-final. Enqueues the impression event timed by the ad_impression step, fires every
     * impression tracker with win-side macros and bills the given price, then may report revenue
     * to AppMetrica.
     */
    public void trackImpression(float price) {
        this.tracker.enqueueEvent(this, EventAction.IMPRESSION, this.config.getStepTime("ad_impression"));
        HashMap auctionParams = this.buildAuctionParams(false);
        for (Object impressionTracker : this.impressionTrackers) {
            Tracker impTrack = (Tracker) impressionTracker;
            this.reporter.enqueue(impTrack.withMacros(auctionParams));
        }
        // Billing gets the price argument, while the revenue report below uses getPrice().
        this.billing.reportImpression(this.config, this, price, EventType.IMPRESSION);
        ClientConfig params = this.config.tracerConfig;
        AdContentInfo data = this.adData;
        final AtomicBoolean isCommerceEvent = AppMetricaInitializer.initialized;

        if (params != null) {
            // Any Throwable from the revenue report is swallowed, so an analytics failure cannot
            // break impression tracking.
            try {
                EventBatch batchConfig = params.getConfig();
                TextEntry extra;
                // A present but null extra falls back to the default entry; an absent one skips
                // the revenue report.
                if (batchConfig.hasExtra()) {
                    extra = batchConfig.extra;
                    if (extra == null) {
                        extra = TextEntry.DEFAULT_INSTANCE;
                    }
                } else {
                    extra = null;
                }
                // Revenue goes out only when the extra's count is 1, data is set and the
                // AppMetrica initialized flag is true.
                if (extra != null && extra.count == 1 && data != null && isCommerceEvent.get()) {
                    AdType adType = AdType.OTHER;
                    AdType2 adFormat = this.config.request;
                    // Request formats other than these four report as OTHER.
                    if (adFormat == AdType2.BANNER)
                        adType = AdType.BANNER;
                    else if (adFormat == AdType2.NATIVE)
                        adType = AdType.NATIVE;
                    else if (adFormat == AdType2.RW_VIDEO)
                        adType = AdType.REWARDED;
                    else if (adFormat == AdType2.INSTL)
                        adType = AdType.INTERSTITIAL;

                    // The amount is getPrice() in USD, with the slot id as both placement id and
                    // unit id.
                    AdRevenue adRevenue = AdRevenue.newBuilder(new BigDecimal(getPrice()), Currency.getInstance("USD")).withAdNetwork("BlueSea").withAdPlacementId(this.config.slotId).withAdType(adType).withAdUnitId(this.config.slotId).build();
                    AppMetrica.reportAdRevenue(adRevenue);

                    String adRevenue1 = adRevenue.adRevenue != null ? adRevenue.adRevenue.toString() : "null";
                    String currency = adRevenue.currency != null ? adRevenue.currency.toString() : "null";
                    String adType1 = adRevenue.adType != null ? adRevenue.adType.toString() : "null";
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Moves the slot's TrackerSlot to the end of the list, creating it if new; startTime is set
     * only on the first recording. Example: recording slots 1, 2, then 1 leaves [2, 1], and slot 1
     * keeps its first start time.
     */
    public final void recordSlot(int slot) {
        synchronized (this.trackers) {
            TrackerSlot currentTrackerSlot = null;

            Iterator it = this.trackers.iterator();
            TrackerSlot data;

            while (it.hasNext()) {
                data = (TrackerSlot) it.next();
                if (data.slotId == slot) {
                    currentTrackerSlot = data;
                    break;
                }
            }

            if (currentTrackerSlot == null) {
                currentTrackerSlot = new TrackerSlot(slot);
            } else {
                this.trackers.remove(currentTrackerSlot);
            }

            if (currentTrackerSlot.startTime == 0L) {
                currentTrackerSlot.startTime = System.currentTimeMillis();
            }

            this.trackers.add(currentTrackerSlot);
        }
    }

    /**
     * Non-final. Sends the click event timed by the ad_click step, which processClick adds just
     * before calling this, and fires each click tracker with win-side macros.
     */
    public void trackClick(Point point, int depth, int slot, LaunchResult type) {
        this.tracker.enqueueEvent(this, EventAction.CLICK, this.config.getStepTime("ad_click"));
        HashMap auctionParams = this.buildAuctionParams(false);
        for (Object t : this.clickTrackers) {
            Tracker clickTrack = (Tracker) t;
            this.reporter.enqueue(clickTrack.withMacros(auctionParams));
        }

    }

    /**
     * Reports the failed show to the event store before telling the listener, if there is one.
     */
    public final void onDisplayFailed(AdErrorInfo errorInfo) {
        this.billing.reportShow(this, errorInfo);
        AdListener adListener = this.listener;
        if (adListener != null) {
            adListener.onAdDisplayFailed(errorInfo);
        }

    }

    /**
     * Taps on an expired or destroyed ad are dropped entirely. A tap is stored only in a slot
     * already recorded by recordSlot; an unrecorded slot still reaches processClick, but with zero
     * times and zero tap counts.
     */
    public final void handleTap(TapEvent event, int depth, int slot, LaunchResult type) {
        if (!this.isExpired() && !this.config.hasStep("ad_destroy")) {
            synchronized (this.trackers) {
                for (Object t : this.trackers) {
                    TrackerSlot tracker = (TrackerSlot) t;
                    if (tracker.slotId == slot) {
                        tracker.addEvent(event);
                    }
                }
            }

            this.processClick(event, depth, slot, type);
        }
    }

    /**
     * Trackers and the ad_click step fire only on the first click while the ad is not destroyed.
     * Every call still submits a CLICK report built from the slot histories, and the listener
     * hears only the first call.
     */
    public final void processClick(TapEvent event, int depth, int slot, LaunchResult type) {
        if (!this.config.hasStep("ad_click") && !this.config.hasStep("ad_destroy")) {
            this.config.addStep("ad_click", true);
            this.trackClick(event != null ? event.point : null, depth, slot, type);
        }

        // Coordinates go into the report as "x,y", or stay empty when the event or its point is
        // null.
        String coords = "";
        if (event != null && event.point != null) {
            coords = event.point.x + "," + event.point.y;
        }

        EventReporter r = this.billing;
        int adFormat = this.adData.adFormat;
        int launchType = type.type;

        // Time from the impression to the last tap on this slot.
        long impElapsedTime = 0L;
        Iterator it;
        TrackerSlot data;
        // Only the first matching slot counts, and an unrecorded slot leaves 0. Example: an
        // impression at 10,000 ms and a last tap at 12,500 ms give 2,500.
        for (it = this.trackers.iterator(); it.hasNext(); ) {
            data = (TrackerSlot) it.next();
            if (data.slotId == slot) {
                impElapsedTime = data.lastTimestamp() - this.config.getStepTime("ad_impression");
                break;
            }
        }

        // Time from the slot's first tracking to its last tap.
        long slotElapsedTime = 0L;
        it = this.trackers.iterator();

        while (it.hasNext()) {
            data = (TrackerSlot) it.next();
            if (data.slotId == slot) {
                slotElapsedTime = data.lastTimestamp() - data.startTime;
                break;
            }
        }

        int totalTaps;
        // Taps across all slots, counted under the list lock; the for header adds each slot's size
        // after the body reads it.
        synchronized (this.trackers) {
            totalTaps = 0;

            TrackerSlot tracker;
            for (Iterator iterator = this.trackers.iterator(); iterator.hasNext(); totalTaps += tracker.trackedEvents.size()) {
                tracker = (TrackerSlot) iterator.next();
            }
        }

        int slotTaps = 0;

        // Taps of the first matching slot alone, or 0 when that slot was never recorded.
        for (it = this.trackers.iterator(); it.hasNext(); ) {
            data = (TrackerSlot) it.next();
            if (data.slotId == slot) {
                slotTaps = data.trackedEvents.size();
                break;
            }
        }

        // The profile's fields carry, in order: ad format, slot, depth, coordinates, launch type,
        // the "WxH" size, the two elapsed times, total taps and slot taps, with onChanged after
        // each set.
        ProfileBuilder builder = Profile.DEFAULT_INSTANCE.toBuilder();
        builder.width = adFormat;
        builder.onChanged();
        builder.height = slot;
        builder.onChanged();
        builder.depth = depth;
        builder.onChanged();
        builder.title = coords == null ? "" : coords;
        builder.onChanged();
        builder.color = launchType;
        builder.onChanged();
        BaseSize size = this.getAdSize();
        // Example: a 320 by 50 size gives "320x50".
        String format = size.width + "x" + size.height;
        builder.label = format == null ? "" : format;
        builder.onChanged();
        // The int casts keep the low 32 bits, so elapsed times beyond Integer.MAX_VALUE ms wrap.
        builder.size = (int) impElapsedTime;
        builder.onChanged();
        builder.limit = (int) slotElapsedTime;
        builder.onChanged();
        builder.flags = totalTaps;
        builder.onChanged();
        builder.priority = slotTaps;
        builder.onChanged();
        if (this instanceof ClickVideoTask) {
            builder.offset = ((AdData2) this).offset;
            builder.onChanged();
        }

        Payload payload = AdRequestBuilder.buildRequestFromView(this).build();
        EventType eventType = EventType.CLICK;
        Profile profile = builder.j();
        // An uninitialized profile throws instead of being submitted.
        if (!profile.isInitialized()) {
            throw GeneratedBuilder.newUninitializedMessageException(profile);
        }
        r.submitReport(payload, eventType, profile);
        // clickCount stops at 1, so onAdClicked fires on the first call only.
        int clicks = this.clickCount;
        if (clicks == 0) {
            this.clickCount = clicks + 1;
            AdListener adListener = this.listener;
            if (adListener != null) {
                adListener.onAdClicked();
            }

        }
    }

    /**
     * Subclass cleanup; destroy only delegates to it.
     */
    public abstract void releaseResources();

    @Override
    public final void destroy() {
        this.releaseResources();
    }

    /**
     * Adds the ad_rendered step at most once; later calls do nothing.
     */
    public final void markRendered() {
        if (!this.config.hasStep("ad_rendered")) {
            this.config.addStep("ad_rendered", true);
        }

    }

    @Override
    public final double getPrice() {
        if (!this.config.hasStep("ad_destroy") && this.adData.kind == 2) {
            ListMessage bidInfo = this.adData.listMessage;
            bidInfo = bidInfo == null ? ListMessage.DEFAULT_INSTANCE : bidInfo;
            if (bidInfo != null) {
                return bidInfo.weight;
            }
        }

        return 0.0;
    }

    @Override
    public final boolean isExpired() {
        // Example: with loadTime 0, net_req_end at 1,000 ms and a lifetime of 60,000 ms, the ad is
        // live at 61,000 ms because the gap only equals the lifetime, and it is expired at 61,001.
        long referentTime = this.loadTime > 0L ? this.loadTime : this.config.getStepTime("net_req_end");
        return System.currentTimeMillis() - referentTime > this.adData.lifetimeMillis;
    }

    @Override
    public final void notifyAdLoss(String winBidder, double winPrice, int lossType) {
        // Acts only before the impression and destroy steps and while unexpired. The stats are
        // updated first so the loss-side macros built next include this loss. Each BidTrack gets
        // the running loss count (for example 2 on the second loss) plus the bidder, price and
        // reason.
        if (!this.config.hasStep("ad_impression") && !this.config.hasStep("ad_destroy") && !this.isExpired()) {
            if (this.auction != null) {
                ++this.auction.lossCount;
                this.auction.lossBidder = winBidder;
                this.auction.lossPrice = winPrice;
                this.auction.lossReason = lossType;
            }

            HashMap auctionParams = this.buildAuctionParams(true);
            for (Object trackObj : this.lossTrackers) {
                Tracker track = (Tracker) trackObj;
                Tracker trackWithParams = track.withMacros(auctionParams);
                // The type test is on the original tracker; the fields go on the tracker
                // withMacros returned, which is the one that gets enqueued.
                if (track instanceof BidTrack) {
                    BidTrack bidTrack = (BidTrack) trackWithParams;
                    bidTrack.dealType = this.auction != null ? this.auction.lossCount : 0;
                    bidTrack.currency = winBidder;
                    bidTrack.price = winPrice;
                    bidTrack.adPos = lossType;
                }

                this.reporter.enqueue(trackWithParams);
            }

        } else {
            this.config.hasStep("ad_impression");
            this.config.hasStep("ad_destroy");
            this.isExpired();
        }
    }

    @Override
    public final void notifyAdWin(String lossBidder, double lossPrice) {
        // Mirrors notifyAdLoss for a win: counts it, keeps the bidder and price as winBidder and
        // winPrice, and enqueues the win trackers with win-side macros, giving each ExposureTrack
        // the running win count.
        if (!this.config.hasStep("ad_impression") && !this.config.hasStep("ad_destroy") && !this.isExpired()) {
            if (this.auction != null) {
                ++this.auction.winCount;
                this.auction.winBidder = lossBidder;
                this.auction.winPrice = lossPrice;
            }

            HashMap auctionParams = this.buildAuctionParams(false);
            for (Object trackObj : this.winTrackers) {
                Tracker track = (Tracker) trackObj;
                Tracker trackWithParams = track.withMacros(auctionParams);
                if (track instanceof ExposureTrack) {
                    ExposureTrack exposureTrack = (ExposureTrack) trackWithParams;
                    exposureTrack.dealType = this.auction != null ? this.auction.winCount : 0;
                    exposureTrack.currency = lossBidder;
                    exposureTrack.price = lossPrice;
                }

                this.reporter.enqueue(trackWithParams);
            }

        } else {
            this.config.hasStep("ad_impression");
            this.config.hasStep("ad_destroy");
            this.isExpired();
        }
    }

    @Override
    public final void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public final AdContentInfo getTextInfo() {
        return adData;
    }

    /** A tap on a template's view: opens the ad's click url and reports the click on the template's slot. */
    @Override
    public final void onViewClicked(View view, int slot, int depth) {
        // request.launch runs before handleTap and takes isExpired as an argument; for an expired
        // ad, handleTap then drops the tap. The TapEvent carries no point, so the report's
        // coordinates are empty.
        IntentRequest request = buildRequest(0, System.currentTimeMillis());
        if (request != null) {
            handleTap(new TapEvent(null), depth, slot, request.launch(view.getContext(), isExpired()));
        }
    }

    /** Loads the ad's image (imageUrl), keeps it in assets and hands it on. */
    public final void requestImage(final ImageLoadCallback callback) {
        // The bitmap is stored before the callback runs, so the template can read assets during
        // it; index 0 is passed along.
        BitmapLoader.load(adData.imageUrl, new ValueCallback<Bitmap>() {
            @Override
            public void onReceiveValue(Bitmap bitmap) {
                assets.backgroundBitmap = bitmap;
                callback.onImageLoaded(0, bitmap);
            }
        });
    }

    /** Loads the ad's icon (iconUrl) and hands it on. */
    public final void loadIcon(final PauseTask callback) {
        BitmapLoader.load(adData.iconUrl, new ValueCallback<Bitmap>() {
            @Override
            public void onReceiveValue(Bitmap bitmap) {
                callback.onBitmapLoaded(bitmap);
            }
        });
    }

    // The media template's part (takeover.MediaTakeover): the ad's video slot once its creative is cached
    // (SlotAdLoader), the listener of its overlay, the media view bound, its trackers and renderer.
    public AdSlotConfig mediaSlot;
    public AdEventListener eventListener;
    public MediaView mediaView;
    public ViewTracker viewTracker;
    public MediaTracker mediaTracker;
    public MediaRenderer renderer;

    /** The video slot: null for an ad without a cached video. */
    public final AdSlotConfig getSlot() {
        return mediaSlot;
    }

    /** The ad's media: its width and height and its duration (seconds in the ad's data); a banner's is its size (ReadyAdImpl). */
    public AdSize getSize() {
        // Example: a duration of 15 gives durationMillis 15,000; multiplying by 1000L keeps the
        // product in long.
        AdSize size = new AdSize(adData.width, adData.height);
        size.durationMillis = adData.duration * 1000L;
        return size;
    }

    /** Makes the renderer of the bound media view (MediaTakeover.bindViews), which starts its video. */
    public final void prepareRender() {
        // mediaView must be bound first; each call replaces the previous renderer.
        renderer = new MediaRenderer(mediaView);
    }

    /** Called when the close countdown has run out. */
    public void onCountDownFinished() {
    }
}
