package com.dalmeria.sdk.nativead;

import android.content.Context;

import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.ad.ClickVideoTask;
import com.dalmeria.sdk.ad.PricedAd;
import com.dalmeria.sdk.eventstore.EventReporter;
import com.dalmeria.sdk.load.LoadTracker;
import com.dalmeria.sdk.proto.AdContentInfo;
import com.dalmeria.sdk.report2.RequestQueue;
import com.dalmeria.sdk.task.LoadAdTask;
import com.dalmeria.sdk.tracking.TrackSender;

/**
 * A video ad: the creative download (progress percent, status, load task) and
 * the size and offset that its reports carry.
 */
public abstract class AdData2 extends BaseAd implements ClickVideoTask, PricedAd {

    public LoadAdTask loadTask;
    public int percent;
    public int status;
    public int size;
    public int offset;

    public AdData2(Context context, LoadTracker config, AdContentInfo data, TrackSender sender, RequestQueue rq, EventReporter eventStore, long offset) {
        super(context, config, data, sender, rq, eventStore, offset);
    }

    public final LoadAdTask getLoadTask() {
        return loadTask;
    }

}
