/*
 * Base for banner ads. It passes the load tracker, ad data, senders and event store straight to
 * BaseAd and adds a holder for one event.
 */
package com.dalmeria.sdk.banner;

import android.content.Context;

import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.eventstore.EventReporter;
import com.dalmeria.sdk.load.LoadTracker;
import com.dalmeria.sdk.proto.AdContentInfo;
import com.dalmeria.sdk.report2.RequestQueue;
import com.dalmeria.sdk.tracking.TrackSender;

import com.dalmeria.sdk.event.BaseEvent;

/** A banner ad; its holder keeps the refresh event that the impression report reads. */
public abstract class BannerAd extends BaseAd {

    public final Holder holder = new Holder();

    public BannerAd(Context context, LoadTracker config, AdContentInfo data, TrackSender sender, RequestQueue rq, EventReporter eventStore, long loadTime) {
        super(context, config, data, sender, rq, eventStore, loadTime);
    }

    /**
     * The holder starts empty, so its event is null until some other code sets it.
     */
    public static final class Holder {
        public BaseEvent event;
    }

}
