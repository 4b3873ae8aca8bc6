/*
 * Gives the interstitial interface a concrete FullScreenAd; it adds nothing, so showing, sizing
 * and release all come from that base.
 */
package com.dalmeria.sdk.load;

import android.content.Context;

import com.dalmeria.sdk.InterstitialAd;
import com.dalmeria.sdk.eventstore.EventReporter;
import com.dalmeria.sdk.proto.AdContentInfo;
import com.dalmeria.sdk.report2.RequestQueue;
import com.dalmeria.sdk.tracking.TrackSender;

/** A loaded interstitial ad. */
public final class InterstitialAdImpl extends FullScreenAd implements InterstitialAd {

    /**
     * Passes each argument on unchanged; SlotAdLoader builds one for any request that is neither
     * rewarded video nor banner.
     */
    public InterstitialAdImpl(Context context, LoadTracker config, AdContentInfo data, TrackSender sender, RequestQueue rq, EventReporter eventStore, long loadTime) {
        super(context, config, data, sender, rq, eventStore, loadTime);
    }
}
